/*
 * Shows a list of processes handed over by the caller in the launching Intent and opens
 * ProcessHandleActivity for the row the user taps. launchMe serializes the list into the Intent,
 * and initView reads it back before attaching the adapter. Rows use the same layout and fields as
 * the folder list, but the creation time is cut down to its date part.
 */
package com.pelretor.ShangOA.modules.funcition.process;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelretor.ShangOA.BaseActivity;
import com.pelretor.ShangOA.R;
import com.pelretor.ShangOA.data.Process;
import com.pelretor.ShangOA.cyrarex.AppPatternLayoutInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cyrarex.android.utilities.ExceptionUtil;

public class ProcessResultActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Intent extra key shared by launchMe, which writes the list, and initView, which reads it.
     */
    private static final String INTENT_LIST = "list";
    private ListView m_lvResult;
    private ResultAdapter m_adapter;
    /**
     * Starts empty but is replaced in initView by the list from the Intent.
     */
    private List<Process> mProcessSearchs = new ArrayList<Process>();

    /**
     * The list is cast to Serializable, so the passed implementation and its Process elements must
     * be serializable. A null requestCode becomes 33400.
     */
    public static void launchMe(Activity fromActivity, Integer requestCode,
                                List<Process> list) {
        ExceptionUtil.assertArgumentNotNull(fromActivity, "fromActivity");

        Intent intent = new Intent(fromActivity, ProcessResultActivity.class);
        intent.putExtra(INTENT_LIST, (Serializable) list);
        fromActivity.startActivityForResult(intent,
                requestCode == null ? 33400 : requestCode);
    }

    @Override
    public Integer getLayoutResId() {
        return R.layout.activity_process_result;
    }

    @Override
    public Integer getNameResId() {
        return R.string.text_title_process_query_result;
    }

    @Override
    public AppPatternLayoutInfo createPatternLayoutInfo() {
        return new AppPatternLayoutInfo() {
        };
    }

    @Override
    protected void initView() {
        // Reads the list before the adapter is attached, so the first getCount already sees the
        // passed rows; this relies on the extra written by launchMe.
        mProcessSearchs = (List<Process>) getIntent().getSerializableExtra(INTENT_LIST);
        m_lvResult = (ListView) findViewById(R.id.lv_result);
        m_adapter = new ResultAdapter();
        m_lvResult.setAdapter(m_adapter);

        m_lvResult.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Indexes the same list the adapter renders, so the tapped row and the opened process
        // match.
        ProcessHandleActivity.launchMe(getActivity(),null, mProcessSearchs.get(position));

    }

    /**
     * Rows are resolved by position against mProcessSearchs; getItem and getItemId return
     * placeholders.
     */
    private class ResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mProcessSearchs.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Process ps = mProcessSearchs.get(position);
            ViewHolder holder;
            // Inflates and caches child views only for a new row; recycled rows reuse the holder
            // from their tag.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = View
                        .inflate(ProcessResultActivity.this, R.layout.listview_item_result, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.id = (TextView) convertView.findViewById(R.id.tv_id);
                holder.category = (TextView) convertView.findViewById(R.id.tv_category);
                holder.link = (TextView) convertView.findViewById(R.id.tv_current_link);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (!TextUtils.isEmpty(ps.getCreateDate())) {
                // show only the date part when a time follows it
                int space = ps.getCreateDate().indexOf(" ");
                // For example, if the first space is at index 10, only the first 10 characters are
                // shown. With no space, indexOf returns -1 and the whole string is kept.
                holder.time.setText(String.format("来自[%s]于%s", ps.getOrg_firstuser(), space >= 0 ? ps.getCreateDate().substring(0, space) : ps.getCreateDate()));
            } else {
                holder.time.setText("");
            }
            // The remaining fields are bound on every call, so a recycled row never keeps the
            // previous process's text.
            holder.category.setText(ps.getWfName());
            holder.id.setText(ps.getFlowNo());
            holder.title.setText(ps.getTitle());
            holder.link.setText(ps.getThName());
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView title;
            TextView category;
            TextView id;
            TextView time;
            TextView link;

        }
    }

}
