/*
 * Shows my task lists in two tabs, in process and closed. Each tab is loaded by the SOAP method in
 * method with UserOnlyid and Done "0" or "1". Both tabs reload on every onResume, so changes made
 * in TaskDetail show on return. Rows show level colour, title, dates and a state icon, and a tap
 * opens TaskDetail with the row's Onlyid. The protected fields are set before onCreate, so
 * TaskMyPostSearch's constructor can swap layout, list ids, title and method and reuse all of
 * this.
 */
package com.employee.sfpm.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.employee.sfpm.R;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The tasks I take part in (as responser or matchinger), in two tabs: in process and done
 * (closed). Opened by TaskManage's middle button; a row opens TaskDetail with its Onlyid. The
 * rows have GetTaskTobehandle's shape. TaskMyPostSearch is the same screen over my posted tasks.
 */
public class TaskMyAttendSearch extends Activity {
	/**
	 * Protected and non-final so a subclass constructor can replace them before onCreate reads
	 * them.
	 */
	protected int layout = R.layout.task_myattend_search;
	protected int processList = R.id.myattendprocesslist;
	protected int doneList = R.id.myattenddonelist;
	protected String title = "我参与的任务";
	/** SOAP list method: UserOnlyid, Done ("1" the closed tasks, "0" the others). */
	protected String method = "GetTaskMyAttend";
	private String UserOnlyid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		UserOnlyid = new kehu_info(this).get_key("UserOnlyid");

		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		((TextView) titleBar.findViewById(R.id.bartitle)).setText(title);
		titleBar.findViewById(R.id.funcbtn).setVisibility(View.INVISIBLE);
		titleBar.findViewById(R.id.barback).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// Required before addTab when the TabHost is looked up by id.
		tabHost.setup();
		addTab(tabHost, "办理中", processList);
		addTab(tabHost, "已封闭", doneList);
	}

	/** Reloads both tabs on every return, so what TaskDetail changed shows. */
	@Override
	protected void onResume() {
		super.onResume();
		// "0" fills the in-process tab and "1" the closed tab.
		loaddata(processList, "0");
		loaddata(doneList, "1");
	}

	private void addTab(TabHost tabHost, String label, int content) {
		View tab = LayoutInflater.from(this).inflate(R.layout.mytabhostitem, tabHost.getTabWidget(), false);
		((TextView) tab.findViewById(R.id.tabtext)).setText(label);
		// The label also serves as the tab's tag; each tab's content is the list view with the
		// given id.
		tabHost.addTab(tabHost.newTabSpec(label).setIndicator(tab).setContent(content));
	}

	private void loaddata(int listId, String done) {
		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("UserOnlyid", UserOnlyid);
		csvmap1.put("Done", done);
		Soap soapaction1 = new Soap(this, method, CommonClass.soapStringFromHashTable(csvmap1), latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Final so the click listener below can map a position back to its row.
		final List<Hashtable<String, String>> rows = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
		ListView lst = (ListView) findViewById(listId);
		// Resource 0 is never used, because getView inflates task_listitem itself.
		lst.setAdapter(new ArrayAdapter<Hashtable<String, String>>(this, 0, rows) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.task_listitem, parent, false);
				}
				Hashtable<String, String> row = getItem(position);
				TextView grade = (TextView) convertView.findViewById(R.id.grade);
				grade.setText(row.get("TaskLevel"));
				// LevelColor is hex without "#"; for example "ff0000" becomes "#ff0000", and an
				// empty value falls back to "ffff00".
				String color = row.get("LevelColor");
				grade.setBackgroundDrawable(TaskManage.createRoundCornerShapeDrawable(40, 0f,
						Color.parseColor("#" + (color.length() > 0 ? color : "ffff00"))));
				((TextView) convertView.findViewById(R.id.tasktitle)).setText(row.get("TaskTitle"));
				((TextView) convertView.findViewById(R.id.datetime1)).setText(row.get("TaskBeginDate"));
				((TextView) convertView.findViewById(R.id.datetime2)).setText(row.get("TaskEndDate"));
				// "已封闭" shows the closed icon, "待封闭" the complete icon, and any other state the
				// waiting icon.
				String state = row.get("TaskState");
				((ImageView) convertView.findViewById(R.id.isOper)).setBackgroundResource("已封闭".equals(state)
						? R.drawable.icon_close : "待封闭".equals(state) ? R.drawable.icon_complete : R.drawable.icon_wait);
				return convertView;
			}
		});
		lst.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TaskMyAttendSearch.this, TaskDetail.class);
				intent.putExtra("Onlyid", rows.get(position).get("Onlyid"));
				startActivity(intent);
			}
		});
	}
}
