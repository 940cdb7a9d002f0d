/*
 * Loads the user's work orders on each resume and buckets them by their statue field. Each bucket
 * is shown as an expanded group headed by its name and count, and tapping an order opens it. Group
 * headers and child lists are both built from one LinkedHashMap, so group position i and child
 * list i refer to the same status.
 */
package com.employee.sfpm.jobtask;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.employee.sfpm.R;
import com.employee.sfpm.set.kehu_info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * My work orders (GetMyTaskList: those I work on), grouped by state with each group's count. An
 * order opens in JobTaskDetail.
 */
public class MyJobTaskScan extends Activity {
	private String UserOnlyid;
	private ExpandableListView lst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_job_task_scan);
		UserOnlyid = new kehu_info(this).get_key("UserOnlyid");
		JobTaskScan.loadtitle(this, "我的工单");
		lst = (ExpandableListView) findViewById(R.id.expandtasklist);
		lst.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
				// The child is the item map that orderItem built, so its onlyid is the order to
				// open.
				Map<String, Object> item = (Map<String, Object>) parent.getExpandableListAdapter().getChild(group, child);
				JobTaskScan.openOrder(MyJobTaskScan.this, (String) item.get("onlyid"), "0");
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("UserOnlyid", UserOnlyid);
		// Insertion order keeps groups in the order each status first appears: rows with statue A,
		// B, A give group A with 2 orders, then group B with 1.
		Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<String, List<Map<String, Object>>>();
		for (Hashtable<String, String> row : JobTaskScan.rows(this, "GetMyTaskList", csvmap)) {
			if (!groups.containsKey(row.get("statue"))) {
				groups.put(row.get("statue"), new ArrayList<Map<String, Object>>());
			}
			groups.get(row.get("statue")).add(JobTaskScan.orderItem(row));
		}
		List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
		for (Map.Entry<String, List<Map<String, Object>>> group : groups.entrySet()) {
			Map<String, String> g = new HashMap<String, String>();
			g.put("groupname", group.getKey());
			// Shows the child count with the 单 suffix, e.g. "2单".
			g.put("count", group.getValue().size() + "单");
			groupData.add(g);
		}
		lst.setAdapter(new SimpleExpandableListAdapter(this, groupData, R.layout.expandgroupview,
				new String[] { "groupname", "count" }, new int[] { R.id.groupname, R.id.grouviewcount },
				new ArrayList<List<Map<String, Object>>>(groups.values()), R.layout.jobtask_item,
				JobTaskScan.ITEM_KEYS, JobTaskScan.ITEM_VIEWS));
		// Expanding runs after setAdapter because the groups exist only then; every group starts
		// open.
		for (int i = 0; i < groupData.size(); i++) {
			lst.expandGroup(i);
		}
	}
}
