/*
 * Takes a Transform from the launching intent and decides by its send flag what to show. Flags 1
 * and 2 show its message and hide the list. Any other flag lists the SendInfo recipients, with
 * checkboxes that act as a single choice. The right-side submit button turns the Transform into
 * JSON and posts it. On error 0 it toasts the server's message, posts an UpdateEvent on EventBus,
 * sets RESULT_OK and finishes. mChecks is the checked state shared between the adapter, which
 * writes it, and the submit handler, which reads it.
 */
package com.pelretor.ShangOA.modules.funcition.process;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelretor.ShangOA.BaseActivity;
import com.pelretor.ShangOA.Behaviors;
import com.pelretor.ShangOA.R;
import com.pelretor.ShangOA.app.AppApplication;
import com.pelretor.ShangOA.data.TransformInfo;
import com.pelretor.ShangOA.data.TransformReturn;
import com.pelretor.ShangOA.cyrarex.AppPatternLayoutInfo;
import com.pelretor.util.OkHttpClientManager;
import com.pelretor.util.UpdateEvent;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.List;

import cyrarex.android.utilities.ExceptionUtil;

public class PersonChooseActivity extends BaseActivity {

	private static final String INTENT_TRANSFORM = "transform";

	private TransformInfo.Transform mTransform;
	private List<TransformInfo.Transform.SendInfo> mSendInfos;
	private ListView mLvPersons;
	private TextView mTvMsg;
	private ChooseAdapter mAdapter;
	/**
	 * Keyed by list position. initView seeds one false entry per recipient, so get(i) returns a
	 * Boolean for every i from 0 to size-1.
	 */
	private SparseArray<Boolean> mChecks = new SparseArray<>();

	public static void launchMe(Activity fromActivity, Integer requestCode, TransformInfo.Transform transform) {
		ExceptionUtil.assertArgumentNotNull(fromActivity, "fromActivity");
		final Intent intent = new Intent(fromActivity, PersonChooseActivity.class);
		intent.putExtra(INTENT_TRANSFORM, transform);
		fromActivity.startActivityForResult(intent, requestCode == null ? 33400 : requestCode);
	}

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_person_choose;
	}

	@Override
	public Integer getNameResId() {
		return R.string.text_title_person_choose;
	}

	@Override
	public AppPatternLayoutInfo createPatternLayoutInfo() {
		return new AppPatternLayoutInfo() {
			@Override
			public View createRightNavigation(FrameLayout frameLayoutRightNav) {
				TextView tv = ((TextView)View.inflate(getActivity(), R.layout.textview_right_btn, null));
				tv.setText("提交");
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With send flag 5, submission happens only if some position is checked.
						// The first checked position gets selected set to "1" and the loop returns
						// right after submitting. For example, checks {0:false, 1:true} mark
						// mSendInfos[1] and submit once. If nothing is checked, the tap does
						// nothing.
						if (mTransform.getSendFlag() == 5)
						{
							for (int i = 0; i < mChecks.size(); i++)
							{
								if (mChecks.get(i))
								{
									mSendInfos.get(i).setSelected("1");
									// 提交过程
									doSubmit();
									return;
								}
							}
						}
						else {
							doSubmit();
						}
					}
				});
				return tv;
			}
		};
	}

	private void doSubmit()
	{
		// The JSON from getSendJson is posted as the body, and the user id goes in the query
		// string.
		OkHttpClientManager.postAsyn("http://oa.company.example:8010/mobilesrv.aspx?cmd=008&user=" + AppApplication.getInstance().getCenters().getPreferenceCenter().getUser().getId() ,getSendJson(), new OkHttpClientManager.ResultCallback<TransformReturn>() {
			@Override
			public void onError(Request request, Exception e) {
				Log.d("PersonChooseActivity", e.toString());
				Behaviors.toastMessage(getApplicationContext(), "提交失败", null);
			}

			@Override
			public void onResponse(TransformReturn response) {
				if (response.getError() == 0) {
					Behaviors.toastMessage(getApplicationContext(), response.getData().getSend_msg(), null);
					// Posting UpdateEvent lets any screen subscribed to it on the default EventBus
					// react before this one finishes.
					EventBus.getDefault().post(new UpdateEvent());
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					Behaviors.toastMessage(getApplicationContext(), "提交失败", null);
				}
			}
		});
	}

	private String getSendJson()
	{
		// serializeNulls writes null fields as explicit JSON nulls instead of leaving them out.
		Gson gson = new GsonBuilder().serializeNulls().create();
		if (mTransform.getSendFlag() == 5 )
		{
			// With flag 5, the list is written back into the Transform so the selected marks set
			// on submit go into the JSON.
			mTransform.setSendInfo(mSendInfos);
		}
		String json = gson.toJson(mTransform);
		return json;
	}

	@Override
	protected void initView() {
		mTvMsg = (TextView) findViewById(R.id.tv);
		mLvPersons = (ListView) findViewById(R.id.lv_persons);
		// If the extra is missing, nothing below runs: no adapter is set and mSendInfos stays
		// null.
		mTransform = (TransformInfo.Transform) getIntent().getSerializableExtra(INTENT_TRANSFORM);
		if (mTransform != null)
		{
			// Any flag other than 1 or 2 takes the list branch, which needs getSendInfo to return
			// a non-null list.
			if (mTransform.getSendFlag() == 1 || mTransform.getSendFlag() == 2)
			{
				mLvPersons.setVisibility(View.GONE);
				mTvMsg.setText(mTransform.getSend_msg());
			}
			else
			{
				mTvMsg.setVisibility(View.GONE);
				mSendInfos = mTransform.getSendInfo();
				for (int i = 0; i < mSendInfos.size(); i++)
					mChecks.put(i, false);
				mAdapter = new ChooseAdapter();
				mLvPersons.setAdapter(mAdapter);
			}

		}
	}

	@Override
	public void onClick(View v) {

	}

	private class ChooseAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mSendInfos.size();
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
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.listview_item_person, null);
				holder = new ViewHolder();
				holder.check = (CheckBox) convertView.findViewById(R.id.check);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(mSendInfos.get(position).getRtName());
			// The listener is attached before setChecked at the end of this method. Restoring a
			// recycled checkbox's state then fires the listener for this position, not for the
			// position the view showed before, so no other entry in mChecks is overwritten.
			holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					mChecks.put(position, isChecked);
				}
			});
			final ViewHolder holder1 = holder;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the row flips the checkbox, and its listener records the new state.
					// Every other position is then cleared and the list redrawn, so only one row
					// stays checked. For example, tapping row 2 while row 0 is checked gives
					// {0:false, 1:false, 2:true}.
					holder1.check.setChecked(!holder1.check.isChecked());
					// 单选
					for (int i = 0; i < mChecks.size(); i++)
					{
						if (i != position)
							mChecks.put(i, false);
					}
					mAdapter.notifyDataSetChanged();
				}
			});
			holder.check.setChecked(mChecks.get(position));
			return convertView;
		}

		class ViewHolder{
			CheckBox check;
			TextView name;
		}
	}
}
