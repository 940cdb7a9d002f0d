/*
 * Sets up a two-page pager with a text-only tab bar, then on every resume fills each page's list
 * from its own server method. TAB_TEXTS, METHODS, lists and pages all share index order, so page 0
 * holds attended meetings and page 1 posted ones. loaddata blocks until its call returns, replaces
 * the list's adapter and rebinds the click handler to the new rows. The inner adapter draws each
 * meeting with a coloured type badge and an attend icon.
 */
package com.employee.sfpm.meeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.employee.sfpm.R;
import com.employee.sfpm.common.ViewsPagerAdapter;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;
import com.employee.sfpm.struct.Conference;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * My meetings (ConferenceManage's right button): two tabs, the meetings I attend
 * (GetMeetingMyAttend) and the meetings I posted (GetMeetingMyPost), in ConferenceManage's rows. A
 * row opens ConferenceDetail with its Onlyid.
 */
public class ConferenceSearch extends Activity {
	private static final String[] TAB_TEXTS = { "我参加的", "我发起的" };
	/**
	 * METHODS[i] fills lists[i]; keep both arrays in tab order.
	 */
	private static final String[] METHODS = { "GetMeetingMyAttend", "GetMeetingMyPost" };
	private String UserOnlyid;
	private ViewPager pager;
	private final View[] tabs = new View[TAB_TEXTS.length];
	/**
	 * Set in onCreate, before onResume reads them.
	 */
	private final ListView[] lists = new ListView[TAB_TEXTS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conference_search);
		UserOnlyid = new kehu_info(this).get_key("UserOnlyid");
		loadtitle();

		LayoutInflater inflater = getLayoutInflater();
		final View[] pages = { inflater.inflate(R.layout.conference_my_attend, null),
				inflater.inflate(R.layout.conference_my_post, null) };
		lists[0] = (ListView) pages[0].findViewById(R.id.myattendlist);
		lists[1] = (ListView) pages[1].findViewById(R.id.mypostlist);

		pager = (ViewPager) findViewById(R.id.vPager);
		pager.setAdapter(new ViewsPagerAdapter(pages));
		LinearLayout bar = (LinearLayout) findViewById(R.id.buttonbar);
		for (int i = 0; i < tabs.length; i++) {
			final int index = i;
			tabs[i] = inflater.inflate(R.layout.mytabhostitem, bar, false);
			// LoginMain uses this same bar item with icons; hiding the icon here leaves text only,
			// and selectTab marks the current tab by colour.
			tabs[i].findViewById(R.id.tabicon).setVisibility(View.GONE);
			((TextView) tabs[i].findViewById(R.id.tabtext)).setText(TAB_TEXTS[i]);
			tabs[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
			bar.addView(tabs[i]);
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// The page listener fires only on a change, so tab 0 is coloured here.
		selectTab(0);
	}

	// Reloads both lists each time the screen shows, e.g. after a meeting was cancelled.
	@Override
	protected void onResume() {
		super.onResume();
		// Both calls run one after the other on this thread, each waiting for its reply.
		for (int i = 0; i < lists.length; i++) {
			loaddata(lists[i], METHODS[i]);
		}
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabs.length; i++) {
			((TextView) tabs[i].findViewById(R.id.tabtext)).setTextColor(getResources().getColor(
					i == position ? R.color.main_color : R.color.gray_dark));
		}
	}

	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		((TextView) titleBar.findViewById(R.id.bartitle)).setText("我的会议");
		titleBar.findViewById(R.id.barback).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// INVISIBLE rather than GONE keeps the button's space, so the title stays in its place.
		titleBar.findViewById(R.id.funcbtn).setVisibility(View.INVISIBLE);
	}

	private void loaddata(ListView lst, String method) {
		// await() blocks until the latch handed to Soap is counted down; an interrupt is only
		// logged, and the result is read anyway.
		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("UserOnlyid", UserOnlyid);
		Soap soapaction1 = new Soap(this, method, CommonClass.soapStringFromHashTable(csvmap1), latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Final so the click listener below can capture it; it is built fresh on each call.
		final List<Conference> list = new ArrayList<Conference>();
		for (Hashtable<String, String> row : CommonClass.getRowsFromSparseArray(soapaction1.getresult())) {
			// Columns are read by name; a missing one leaves that field null.
			list.add(new Conference(row.get("Onlyid"), row.get("MeetingTitle"), row.get("MeetingType"),
					row.get("MeetingColor"), row.get("MeetingDate"), row.get("MeetingBeginTime"),
					row.get("MeetingEndTime"), row.get("RoomName"), row.get("IsAttend")));
		}
		// Each load sets a new adapter, which replaces the old rows rather than adding to them.
		lst.setAdapter(new ListAdapter(list, this));
		// Rebound on each load so positions index this call's list, matching the adapter just set.
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ConferenceSearch.this, ConferenceDetail.class);
				intent.putExtra("Onlyid", list.get(position).Onlyid);
				startActivity(intent);
			}
		});
	}

	private class ListAdapter extends BaseAdapter {
		private final List<Conference> list;
		private final Context context;

		ListAdapter(List<Conference> list, Context context) {
			this.list = list;
			this.context = context;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row; every field is set again below, so no earlier meeting's data
			// remains.
			View v = convertView != null ? convertView
					: LayoutInflater.from(context).inflate(R.layout.conferencemanageitem, null);
			// Only an IsAttend equal to 参加 gets the join icon; any other value, null included,
			// shows the unconfirmed icon.
			Conference c = list.get(position);
			TextView typeimg = (TextView) v.findViewById(R.id.typeimg);
			typeimg.setText(c.MeetingType);
			// MeetingColor arrives without '#': a value such as 3A7BD5 becomes #3A7BD5 for
			// Color.parseColor, which throws on text it cannot parse.
			typeimg.setBackgroundDrawable(ConferenceManage.createRoundCornerShapeDrawable(40, 0,
					Color.parseColor("#" + c.MeetingColor)));
			((TextView) v.findViewById(R.id.conTitle)).setText(c.MeetingTitle);
			((TextView) v.findViewById(R.id.condDateTime)).setText(c.MeetingDate + " " + c.MeetingBeginTime + "-"
					+ c.MeetingEndTime);
			((TextView) v.findViewById(R.id.condRoom)).setText(c.RoomName);
			((ImageView) v.findViewById(R.id.attend)).setImageResource(
					"参加".equals(c.IsAttend) ? R.drawable.icon_join : R.drawable.icon_unconfirmed);
			return v;
		}
	}
}
