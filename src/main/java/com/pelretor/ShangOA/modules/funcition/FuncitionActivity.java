/*
 * Shows a three-cell grid of process functions and opens a different process screen for each
 * tapped cell, chosen by its position. On every resume it asks the server for a workflow count for
 * the logged-in user and stores the text in num. It then refreshes the grid so that the adapter
 * draws that count on the cell whose name matches the second label. The layout, title and
 * navigation come from BaseActivity hooks that this class overrides.
 */
package com.pelretor.ShangOA.modules.funcition;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelretor.ShangOA.BaseActivity;
import com.pelretor.ShangOA.R;
import com.pelretor.ShangOA.app.AppApplication;
import com.pelretor.ShangOA.data.Fun;
import com.pelretor.ShangOA.data.HttpResult;
import com.pelretor.ShangOA.data.WorkFlowCount;
import com.pelretor.ShangOA.modules.funcition.process.ProcessActivity;
import com.pelretor.ShangOA.modules.funcition.process.ProcessBuildActivity;
import com.pelretor.ShangOA.modules.funcition.process.ProcessSearchActivity;
import com.pelretor.ShangOA.cyrarex.AppPatternLayoutInfo;
import com.pelretor.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import cyrarex.android.utilities.ExceptionUtil;

public class FuncitionActivity extends BaseActivity {

	private GridView m_gvFun;
	private FuncitionAdapter m_adapter;
	private List<Fun> m_funList = new ArrayList<Fun>();
	/**
	 * Count text from the last response with error 0. It stays null until one arrives, so the
	 * count cell shows no text before that.
	 */
	private String num;

	public static void launchMe(Activity fromActivity, Integer requestCode) {
		ExceptionUtil.assertArgumentNotNull(fromActivity, "fromActivity");
		final Intent intent = new Intent(fromActivity, FuncitionActivity.class);
 		// A null requestCode falls back to 33400 so callers can pass null when they don't care
 		// about the result code.
 		fromActivity.startActivityForResult(intent, requestCode != null ? requestCode : 33400);
	}

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_fun;
	}

	@Override
	public Integer getNameResId() {
		return R.string.text_title_fun;
	}

	@Override
	public AppPatternLayoutInfo createPatternLayoutInfo() {
		// Overrides only the left-navigation hook and returns no view for that slot.
		return new AppPatternLayoutInfo() {
			@Override
			public View createLeftNavigation(FrameLayout frameLayoutLeftNav) {
				return null;
			}
		};
	}

	@Override
	protected void initView() {
		m_gvFun = (GridView) findViewById(R.id.gv_fun);
		m_adapter = new FuncitionAdapter();
		// The order of these adds fixes each cell's position. Positions 0, 1 and 2 are matched by
		// the click switch below, so a reordering must also change that switch.
		m_funList.add(new Fun("新建流程"));
		m_funList.add(new Fun("查看流程"));
		m_funList.add(new Fun("流程查询"));
		m_gvFun.setAdapter(m_adapter);
		m_gvFun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position outside 0 to 2 matches no case and does nothing.
				switch (position)
				{
					case 0:
						ProcessBuildActivity.launchMe(getActivity(), null);
						break;
					case 1:
						ProcessActivity.launchMe(getActivity(), null);
						break;
					case 2:
						ProcessSearchActivity.launchMe(getActivity(), null);
						break;
				}
			}
		});
	}

	@Override
	protected void doInResume() {
		// Runs on each resume, not once, so the count is fetched again after the user comes back
		// from a process screen. The user id comes from the stored preferences.
		OkHttpClientManager.getAsyn("http://oa.company.example:8010/mobilesrv.aspx?cmd=016&user=" + AppApplication.getInstance().getCenters().getPreferenceCenter().getUser().getId(), new OkHttpClientManager.ResultCallback<HttpResult<WorkFlowCount>>() {
			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(HttpResult<WorkFlowCount> response) {
				// On a nonzero error, and in onError, num keeps its earlier value and the grid is
				// not redrawn.
				if (response.getError() == 0)
				{
					num = response.getData().getWorkflowCount();
					// Redrawing makes getView run again, and getView reads the new num.
					m_adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Reads m_funList directly by position, so getItem and getItemId carry no data.
	 */
	private class FuncitionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return m_funList.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Recycles row views: a new view gets a ViewHolder stored in its tag, and a reused
			// view gets its holder back from that tag without looking up the children again.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.gridview_item_fun, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
				holder.num = (TextView) convertView.findViewById(R.id.tv_num);
				holder.text = (TextView) convertView.findViewById(R.id.tv_text);
				convertView.setTag(holder);
			} else{
				holder = (ViewHolder) convertView.getTag();
			}

			holder.text.setText(m_funList.get(position).getFunName());

			// Visibility is set in both branches because a recycled view may have shown the count
			// for a different cell before.
			if (m_funList.get(position).getFunName().equals("查看流程"))
			{
				holder.num.setVisibility(View.VISIBLE);
				holder.num.setText(num);
			}
			else
				holder.num.setVisibility(View.GONE);

			return convertView;
		}

		class ViewHolder{
			ImageView image;
			TextView num;
			TextView text;
		}
	}
}
