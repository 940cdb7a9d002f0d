/*
 * Adapter for the transport phone book. Each row shows a contact's name and phone number from a
 * TransportContactItem, with the list position as the item id.
 */
package com.employee.sfpm.transport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.employee.sfpm.R;
import com.employee.sfpm.struct.TransportContactItem;

import java.util.List;

/**
 * The rows of the transport phone book (layout transport_contactsitem): name and phone number.
 */
public class TransportListAdapter extends BaseAdapter {
	private List<TransportContactItem> list;
	private Context context;

	public TransportListAdapter(List<TransportContactItem> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no view is recycled; both fields are set on every call, so reuse
			// shows no stale data.
			convertView = LayoutInflater.from(context).inflate(R.layout.transport_contactsitem, null);
		}
		TransportContactItem item = list.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.phone_number)).setText(item.getUserOnPhoneNumber());
		return convertView;
	}
}
