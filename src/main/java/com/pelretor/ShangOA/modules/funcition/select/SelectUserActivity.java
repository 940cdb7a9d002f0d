/*
 * Lets the user pick one or more people from a server-backed list and returns their names and link
 * IDs to the caller. When launched with a comma-separated id string, initData fetches those users
 * and marks them as already chosen. Each query through getUserData replaces the shown rows but
 * keeps check marks by matching IDs against mSelectUserInfos. Row clicks in UserAdapter toggle the
 * shared UserInfo objects and keep mSelectUserInfos and the selection label in step. The submit
 * button joins the selection into the result extras.
 */
package com.pelretor.ShangOA.modules.funcition.select;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelretor.ShangOA.BaseActivity;
import com.pelretor.ShangOA.R;
import com.pelretor.ShangOA.data.HttpResult;
import com.pelretor.ShangOA.data.User;
import com.pelretor.ShangOA.data.UserInfo;
import com.pelretor.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.utilities.ExceptionUtil;

public class SelectUserActivity extends BaseActivity {

	public static final String INTENT_LINKNAME = "linkname";
	public static final String INTENT_CRTLNAME = "crtlname";
	public static final String INTENT_USER_NAME = "user_name";
	public static final String INTENT_USER_ONLYID = "user_onlyid";
	private static final String INTENT_IDS = "ids";
	private TextView mTvDepart;
	private EditText mEtName;
	private ListView mLvUsers;
	private UserAdapter mAdapter;
	/**
	 * Organisation filter sent with each query; it stays empty until a department result arrives
	 * in forResultOk, and the delete icon resets it to empty.
	 */
	private String orgId = "";
	/**
	 * Rows currently shown by the list; each successful query response replaces them all.
	 */
	private List<UserInfo> mUserInfos = new ArrayList<UserInfo>();
	/**
	 * Users picked so far, kept across queries; membership is decided by getID, while the submit
	 * result reports getLinkID.
	 */
	private List<UserInfo> mSelectUserInfos = new ArrayList<UserInfo>();
	private TextView mTvSelect;

	@Override
	protected void initView() {
		mTvDepart = (TextView) findViewById(R.id.tv_depart);
		mEtName = (EditText) findViewById(R.id.et_name);

		mLvUsers = (ListView) findViewById(R.id.lv_select);
		// The adapter is attached to the list only after a response arrives, so the list shows
		// nothing until then.
		mAdapter = new UserAdapter();

		mTvSelect = (TextView) findViewById(R.id.tv_current_select);
	}

	@Override
	protected void initData() {
		// Preselected link IDs from launchMe; when empty, no request is made and the list stays
		// empty until the user runs a query.
		String stringExtra = getIntent().getStringExtra(INTENT_IDS);

		if (!TextUtils.isEmpty(stringExtra)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("linkids", stringExtra);
			OkHttpClientManager.postAsyn("http://oa.company.example:8010/mobilesrv.aspx?cmd=018", params,
					new OkHttpClientManager.ResultCallback<HttpResult<User>>() {

				@Override
				public void onError(com.squareup.okhttp.Request request, Exception e) {
					Log.d("tagg", e.toString());
				}

				@Override
				public void onResponse(HttpResult<User> response) {
					if (response.getError() == 0 && !TextUtils.isEmpty(getIntent().getStringExtra(INTENT_IDS))) {

						// Each returned user whose LinkID equals one of the split ids is checked,
						// added to the selection and appended to the label; for ids "7,9" the
						// users with LinkIDs 7 and 9 end up selected, and the label shows the
						// prefix followed by their two names joined by a comma.
						String[] s = getIntent().getStringExtra(INTENT_IDS).split(",");
						String names = "";
						for (UserInfo info : response.getData().getUser_info()) {
							for (int i = 0; i < s.length; i++) {
								if (info.getLinkID().equals(s[i])) {
									info.setChecked(true);
									mSelectUserInfos.add(info);
									if (names.length() > 0) {
										names += "," + info.getName();
									} else {
										names = info.getName();
									}
									// Stops at the first matching id, so a user is added only once
									// even if the id string repeats it.
									break;
								}
							}
						}
						mTvSelect.setText("当前选择:" + names);

						// Marks by getID any user that matches the selection, the same rule
						// getUserData uses.
						for (UserInfo info : response.getData().getUser_info()) {
							for (UserInfo info2 : mSelectUserInfos) {
								if (info.getID().equals(info2.getID())) {
									info.setChecked(true);
								}
							}
						}
						mUserInfos.addAll(response.getData().getUser_info());
						// Attaching the adapter here makes the list render the newly added rows.
						mLvUsers.setAdapter(mAdapter);
					}
				}
			});
		}

	}

	/**
	 * Posts the organisation and name filters; on success the old rows are dropped and each new
	 * row whose ID matches a selected user is pre-checked, so picks made in earlier queries still
	 * show as checked.
	 */
	private void getUserData(String orgid, String username) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("orgid", orgid);
		params.put("username", username);
		OkHttpClientManager.postAsyn("http://oa.company.example:8010/mobilesrv.aspx?cmd=012", params,
				new OkHttpClientManager.ResultCallback<HttpResult<User>>() {
			@Override
			public void onError(Request request, Exception e) {
				Log.d("tagg", e.toString());
				Toast.makeText(getActivity(), "查询失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(HttpResult<User> response) {
				if (response.getError() == 0) {
					if (mUserInfos.size() > 0) {
						mUserInfos.clear();
					}

					for (UserInfo info : response.getData().getUser_info()) {
						for (UserInfo info2 : mSelectUserInfos) {
							if (info.getID().equals(info2.getID())) {
								info.setChecked(true);
							}
						}
					}
					mUserInfos.addAll(response.getData().getUser_info());
					mLvUsers.setAdapter(mAdapter);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_query:
			String s = mEtName.getText().toString();
			// The query uses whatever organisation is currently in orgId, empty meaning none
			// chosen.
			getUserData(orgId, s);
			break;
		case R.id.tv_depart:
			// The chosen department comes back through forResultOk.
			SelectDepartActivity.launchMe(getActivity(), null, null, null);
			break;
		case R.id.iv_delete:
			orgId = "";
			mTvDepart.setText("");
			break;
		case R.id.btn_submit:
			Intent intent = new Intent();
			String names = "";
			// Names and link IDs are joined with commas in selection order, so the two strings
			// line up position by position; with nothing selected, both are empty.
			for (UserInfo u : mSelectUserInfos) {
				if (TextUtils.isEmpty(names)) {
					names = u.getName();
				} else {
					names += "," + u.getName();
				}
			}
			String ids = "";

			for (UserInfo u : mSelectUserInfos) {
				if (TextUtils.isEmpty(ids)) {
					ids = u.getLinkID();
				} else {
					ids += "," + u.getLinkID();
				}
			}
			intent.putExtra(INTENT_USER_NAME, names);
			intent.putExtra(INTENT_USER_ONLYID, ids);
			// The control and link names given to launchMe are passed back unchanged with the
			// result.
			intent.putExtra(INTENT_CRTLNAME, getIntent().getStringExtra(INTENT_CRTLNAME));
			intent.putExtra(INTENT_LINKNAME, getIntent().getStringExtra(INTENT_LINKNAME));
			setResult(Activity.RESULT_OK, intent);
			finish();

			break;
		default:
			break;
		}
	}

	@Override
	protected void forResultOk(IActivityExtender activity, int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// Takes the department's display name for the label and its id for later queries.
			String name = data.getStringExtra("org_name");
			String id = data.getStringExtra("org_onlyid");
			mTvDepart.setText(name);
			orgId = id;
		}
	}

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_select_user;
	}

	@Override
	public Integer getNameResId() {
		return R.string.text_title_select_user;
	}

	private class UserAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mUserInfos.size();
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
			ViewHolder holder;
			// Binds the row to the shared UserInfo, so toggling here changes the same object held
			// in mUserInfos and possibly in mSelectUserInfos.
			final UserInfo info = mUserInfos.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.listview_item_select_user, null);
				holder.check = (CheckBox) convertView.findViewById(R.id.check);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.postinfo = (TextView) convertView.findViewById(R.id.tv_postinfo);
				holder.orginfo = (TextView) convertView.findViewById(R.id.tv_orginfo);
				holder.root = (RelativeLayout) convertView.findViewById(R.id.rl_root);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(info.getName());
			holder.check.setChecked(info.isChecked());
			// The checkbox itself ignores taps; the whole row handles clicks below, so the check
			// state and the model change together.
			holder.check.setClickable(false);
			holder.postinfo.setText(info.getPostInfo());
			holder.orginfo.setText(info.getOrgInfo());
			final ViewHolder finalHolder = holder;

			holder.root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					info.setChecked(!info.isChecked());
					finalHolder.check.setChecked(info.isChecked());

					// On check, the user is added only if no selected entry has the same ID; on
					// uncheck, the first entry with that ID is removed.
					if (info.isChecked()) {
						boolean falg = false;
						for (UserInfo info2 : mSelectUserInfos) {
							if (info2.getID().equals(info.getID())) {
								falg = true;
								break;
							}
						}
						if (!falg) {
							mSelectUserInfos.add(info);
						}
					} else {
						for (UserInfo info2 : mSelectUserInfos) {
							if (info2.getID().equals(info.getID())) {
								mSelectUserInfos.remove(info2);
								// Leaving the loop right after remove avoids continuing to iterate
								// a modified list, which would throw
								// ConcurrentModificationException.
								break;
							}
						}
					}
					// Rebuilds the label from the whole selection; when it is empty, the label
					// falls back to a prompt asking the user to choose people.
					String names = "";
					for (UserInfo u : mSelectUserInfos) {
						if (TextUtils.isEmpty(names)) {
							names = "当前选择:" + u.getName();
						} else {
							names += "," + u.getName();
						}
					}
					if (TextUtils.isEmpty(names)) {
						mTvSelect.setText("请选择人员");
					} else {
						mTvSelect.setText(names);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			CheckBox check;
			TextView name;
			TextView postinfo;
			TextView orginfo;
			RelativeLayout root;
		}

	}

	/**
	 * Starts the picker for a result; stringExtra is the comma-separated link ID list to
	 * preselect, and a null requestCode falls back to a fixed default code.
	 */
	public static void launchMe(Activity fromActivity, Integer requestCode, String ctrlname, String linkname,
			String stringExtra) {
		ExceptionUtil.assertArgumentNotNull(fromActivity, "fromActivity");
		Intent intent = new Intent(fromActivity, SelectUserActivity.class);
		intent.putExtra(INTENT_CRTLNAME, ctrlname);
		intent.putExtra(INTENT_LINKNAME, linkname);
		intent.putExtra(INTENT_IDS, stringExtra);
		fromActivity.startActivityForResult(intent, requestCode == null ? 33223 : requestCode);
	}
}
