/*
 * Adapts a list of OrgInfo to a ListView, with one row per department showing its name. The list
 * is stored without copying, so the owner's changes appear after notifyDataSetChanged.
 */
package com.pelretor.ShangOA.modules.funcition.select;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelretor.ShangOA.R;
import com.pelretor.ShangOA.data.OrgInfo;

import java.util.List;

/** Department rows; a click on a row (handled by the list) opens that department. */
public class DepartAdapter extends BaseAdapter {
	private final List<OrgInfo> mOrgInfos;
	private final Context mContext;

	public DepartAdapter(List<OrgInfo> orgInfos, Context context) {
		mOrgInfos = orgInfos;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mOrgInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mOrgInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and only its name text is reset.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.listview_item_select, null);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(mOrgInfos.get(position).getName());
		return convertView;
	}
}
