/*
 * Lists the work orders of one query stage, chosen by four tabs, and opens a tapped order. A tab's
 * index sets queryType, and load() sends it with the user id to GetTaskQueryList. The returned
 * rows become the shared items list, which both the adapter and the click handler index. load()
 * runs on every resume and on every tab click.
 */
package com.employee.sfpm.jobtask;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.employee.sfpm.R;
import com.employee.sfpm.set.kehu_info;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Work order query: the orders of my projects in one stage (GetTaskQueryList), picked with tab3-6
 * (in hand, checking or revisiting, finished, closed). An order opens in JobTaskDetail.
 */
public class JobTaskScanNew extends Activity {
	/**
	 * The tab at index i sends queryType i + 1, so tab3 sends "1" and tab6 sends "4"; the order of
	 * this array fixes that mapping.
	 */
	private static final int[] TABS = { R.id.tab3, R.id.tab4, R.id.tab5, R.id.tab6 };

	private String UserOnlyid;
	/**
	 * Starts at "1", so the first load selects tab3 and shows its stage.
	 */
	private String queryType = "1";
	private ListView lst;
	private final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_task_scan_new);
		UserOnlyid = new kehu_info(this).get_key("UserOnlyid");
		JobTaskScan.loadtitle(this, "工单查询");
		lst = (ListView) findViewById(R.id.listView1);
		lst.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes items, which load() keeps in the same order the adapter
				// shows.
				JobTaskScan.openOrder(JobTaskScanNew.this, (String) items.get(position).get("onlyid"), "0");
			}
		});
		for (int i = 0; i < TABS.length; i++) {
			final String type = String.valueOf(i + 1);
			findViewById(TABS[i]).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					queryType = type;
					load();
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here gives the first load and also refreshes the list after returning from an
		// opened order.
		load();
	}

	private void load() {
		for (int i = 0; i < TABS.length; i++) {
			findViewById(TABS[i]).setSelected(queryType.equals(String.valueOf(i + 1)));
		}
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("UserOnlyid", UserOnlyid);
		csvmap.put("queryType", queryType);
		items.clear();
		for (Hashtable<String, String> row : JobTaskScan.rows(this, "GetTaskQueryList", csvmap)) {
			items.add(JobTaskScan.orderItem(row));
		}
		lst.setAdapter(new SimpleAdapter(this, items, R.layout.jobtask_item, JobTaskScan.ITEM_KEYS,
				JobTaskScan.ITEM_VIEWS));
	}
}
