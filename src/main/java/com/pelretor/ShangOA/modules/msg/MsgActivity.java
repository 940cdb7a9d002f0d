/*
 * Shows the processes fetched from the server each time the screen resumes. initView binds
 * MsgAdapter to the list view, and doInResume then requests the first twenty entries of folder 1
 * for the current user's id. On a good reply the list field is replaced and the adapter is told to
 * redraw. The adapter reads that field on every call, so replacing it is enough.
 */
package com.pelretor.ShangOA.modules.msg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelretor.ShangOA.BaseActivity;
import com.pelretor.ShangOA.R;
import com.pelretor.ShangOA.app.AppApplication;
import com.pelretor.ShangOA.cyrarex.AppPatternLayoutInfo;
import com.pelretor.ShangOA.data.Process;
import com.pelretor.ShangOA.data.ProcessInfo;
import com.pelretor.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab 消息 of MainActivity: the processes waiting for the user (cmd 002, folder 1), newest first,
 * one message each.
 */
public class MsgActivity extends BaseActivity {

	/**
	 * Starts empty so the adapter reports zero rows before the first reply arrives. Each load
	 * swaps in a new list rather than filling this one.
	 */
	private List<Process> mMsgs = new ArrayList<Process>();
	private MsgAdapter mAdapter;

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_msg;
	}

	@Override
	public Integer getNameResId() {
		return R.string.text_title_msg;
	}

	@Override
	public AppPatternLayoutInfo createPatternLayoutInfo() {
		return new AppPatternLayoutInfo() {
			@Override
			public View createLeftNavigation(FrameLayout navLeftLayout) {
				// No left navigation view is created for this tab.
				return null;
			}
		};
	}

	@Override
	protected void initView() {
		mAdapter = new MsgAdapter();
		((ListView) findViewById(R.id.lv_msg)).setAdapter(mAdapter);
	}

	@Override
	protected void doInResume() {
		// from=0 and howmany=20 ask for the first twenty rows. The user id comes from the
		// preference center's stored user.
		OkHttpClientManager.getAsyn("http://office.example:8010/mobilesrv.aspx?cmd=002&user="
				+ AppApplication.getInstance().getCenters().getPreferenceCenter().getUser().getId()
				+ "&Folder=1&from=0&howmany=20", new OkHttpClientManager.ResultCallback<ProcessInfo>() {
			// Failures are ignored, so the list keeps whatever it showed before.
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(ProcessInfo response) {
				// A non-zero error or missing data leaves the old list in place.
				if (response.getError() == 0 && response.getData() != null) {
					mMsgs = response.getData();
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private class MsgAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mMsgs.size();
		}

		@Override
		public Object getItem(int position) {
			return mMsgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.listview_item_msg, null);
			}
			Process p = mMsgs.get(position);
			((TextView) convertView.findViewById(R.id.tv_title)).setText(p.getTitle());
			((TextView) convertView.findViewById(R.id.tv_time)).setText(p.getSendDate());
			((TextView) convertView.findViewById(R.id.tv_detail))
					.setText(String.format("%s · %s · %s", p.getWfName(), p.getThName(), p.getSendUserName()));
			return convertView;
		}
	}
}
