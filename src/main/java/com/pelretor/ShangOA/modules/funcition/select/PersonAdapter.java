/*
 * Adapts a list of UserInfo to checkable rows and keeps a second list, the caller's selection, in
 * step with each row's checked flag. A click on a row flips the flag, updates the box, adds the
 * person to or removes them from the selection, and posts a SelectEvent on the default EventBus.
 */
package com.pelretor.ShangOA.modules.funcition.select;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelretor.ShangOA.R;
import com.pelretor.ShangOA.data.UserInfo;

import de.greenrobot.event.EventBus;

import java.util.List;

/** Person rows with a check box; a click toggles the person in the shared selection. */
public class PersonAdapter extends BaseAdapter {
	private final List<UserInfo> mUserInfos;
	/**
	 * This list is shared with the caller, not copied, and the adapter both reads and changes it.
	 */
	private final List<UserInfo> mSelectUserInfos;
	private final Context mContext;

	public PersonAdapter(List<UserInfo> userInfos, List<UserInfo> selectUserInfos, Context context) {
		mUserInfos = userInfos;
		mSelectUserInfos = selectUserInfos;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mUserInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mUserInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.listview_item_select_user, null);
		}
		final UserInfo info = mUserInfos.get(position);
		final CheckBox check = (CheckBox) convertView.findViewById(R.id.check);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getName());
		((TextView) convertView.findViewById(R.id.tv_postinfo)).setText(info.getPostInfo());
		((TextView) convertView.findViewById(R.id.tv_orginfo)).setText(info.getOrgInfo());
		check.setChecked(info.isChecked());
		// The box itself takes no taps, so every tap reaches the row listener, which changes the
		// flag, the box and the selection together.
		check.setClickable(false);
		convertView.findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				info.setChecked(!info.isChecked());
				check.setChecked(info.isChecked());
				// The contains and remove checks keep duplicates out of the selection and post an
				// event only when the list really changed. For example, a person who is already
				// selected is not added a second time.
				if (info.isChecked() && !mSelectUserInfos.contains(info)) {
					mSelectUserInfos.add(info);
					EventBus.getDefault().post(new SelectEvent(1));
				} else if (!info.isChecked() && mSelectUserInfos.remove(info)) {
					EventBus.getDefault().post(new SelectEvent(0));
				}
			}
		});
		return convertView;
	}
}
