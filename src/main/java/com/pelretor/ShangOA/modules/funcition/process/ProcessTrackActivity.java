/*
 * Shows the processing history of one workflow item as a list. launchMe puts a serializable
 * TrackInfo.Track into the intent, and initView takes its entry list. TrackAdapter draws one row
 * per entry with its user name, time, content and task name, and the first row gets a different
 * status icon from the rest.
 */
package com.pelretor.ShangOA.modules.funcition.process;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelretor.ShangOA.BaseActivity;
import com.pelretor.ShangOA.R;
import com.pelretor.ShangOA.data.TrackInfo;
import com.pelretor.ShangOA.cyrarex.AppPatternLayoutInfo;

import java.util.ArrayList;
import java.util.List;

import cyrarex.android.utilities.ExceptionUtil;

public class ProcessTrackActivity extends BaseActivity
{
    /**
     * Intent extra key shared by launchMe and initView.
     */
    private static final String INTENT_TRACK = "track";

    private TrackAdapter        m_adapter;
    private ListView            m_lvTrack;
    /**
     * Rows shown by the adapter; initView replaces this list with the one carried in the intent.
     */
    private List<TrackInfo.Track.TrackInfos> mTrackInfos = new ArrayList<>();

    /**
     * track is passed as a Serializable extra and must not be null; a null requestCode becomes
     * 33400.
     */
    public static void launchMe(final Activity fromActivity, final Integer requestCode, TrackInfo.Track track)
    {
        ExceptionUtil.assertArgumentNotNull(fromActivity, "fromActivity");

        Intent intent = new Intent(fromActivity, ProcessTrackActivity.class);

        intent.putExtra(INTENT_TRACK, track);

        fromActivity.startActivityForResult(intent, requestCode == null ? 33400 : requestCode);
    }

    @Override
    public Integer getLayoutResId()
    {
        return R.layout.activity_process_track;
    }

    @Override
    public Integer getNameResId()
    {
        return R.string.text_title_process_track;
    }

    @Override
    public AppPatternLayoutInfo createPatternLayoutInfo()
    {
        return new AppPatternLayoutInfo() {
        };
    }

    @Override
    protected void initView()
    {
        // Read before the adapter is attached, so getCount sees the passed list. A missing track
        // extra fails here with a NullPointerException.
        mTrackInfos = ((TrackInfo.Track) getIntent().getSerializableExtra(INTENT_TRACK)).getTrackInfos();

        m_lvTrack = (ListView) findViewById(R.id.lv_track);
        m_adapter = new TrackAdapter();
        m_lvTrack.setAdapter(m_adapter);
    }

    @Override
    public void onClick(View v)
    {
        v.getId();
    }

    /**
     * Adapter over mTrackInfos. Each row is bound by position straight from that list.
     */
    private class TrackAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return mTrackInfos.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;

            // Inflates the row and caches its child views only for a new row. A recycled
            // convertView reuses the ViewHolder from its tag, so every field must be set again
            // below.
            if (convertView == null)
            {
                holder = new ViewHolder();

                convertView = View.inflate(ProcessTrackActivity.this, R.layout.listview_item_track, null);

                holder.status = (ImageView) convertView.findViewById(R.id.iv_status);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // Position 0 gets icon_current and every other row gets icon_passed. Both branches set
            // the icon because recycled rows keep their previous image.
            if (position == 0)
            {
                holder.status.setImageResource(R.drawable.icon_current);
            }
            else
            {
                holder.status.setImageResource(R.drawable.icon_passed);
            }
            holder.name.setText(mTrackInfos.get(position).getUserName());
            holder.content.setText(mTrackInfos.get(position).getContent());
            holder.time.setText(mTrackInfos.get(position).getAttdate());
            holder.title.setText(mTrackInfos.get(position).getTaskName());

            return convertView;
        }

        /**
         * Child views of one row, stored in its tag to avoid repeated findViewById calls.
         */
        class ViewHolder
        {
            ImageView status;
            TextView  name;
            TextView  time;
            TextView  content;
            TextView  title;
        }
    }
}
