/*
 * Shows a person's pending work in two lists, and onCreate wires two tab buttons that show one
 * list or the other. Each onResume fetches both lists with the user's UserOnlyid: GetTaskTodoList
 * for work orders and GetDailyTaskList for plan tasks. lstTask and lstPlan hold the parsed rows in
 * the same order as the adapters' items, so a tapped position indexes straight into them. The
 * static helpers rows, orderItem, openOrder and loadtitle are package-visible and take their
 * Activity or Context as a parameter.
 */
package com.employee.sfpm.jobtask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.employee.sfpm.R;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;
import com.employee.sfpm.struct.DailyTaskInfo;
import com.employee.sfpm.struct.TaskCheck;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The person's to-do (opened from the push "您有一个新的待办工单"): the work orders whose next step
 * is his (GetTaskTodoList), or with btn_PlanTask his plan tasks (GetDailyTaskList). An order opens
 * in JobTaskDetail, a check (mode "1") with OperType "1"; a plan task opens in DailyTaskDetail.
 */
public class JobTaskScan extends Activity {
	/** Row keys and views of jobtask_item, shared by the work order lists. */
	static final String[] ITEM_KEYS = { "typeimg", "taskid", "statue", "taskDesc", "taskTime" };
	/**
	 * Paired with ITEM_KEYS by index: statue fills state, taskDesc fills ApprovalLink and taskTime
	 * fills datetime.
	 */
	static final int[] ITEM_VIEWS = { R.id.typeimg, R.id.taskid, R.id.state, R.id.ApprovalLink, R.id.datetime };

	private String UserOnlyid;
	private ListView templist, planlist;
	private Button btn_TempTask, btn_PlanTask;
	private final List<TaskCheck> lstTask = new ArrayList<TaskCheck>();
	private final List<DailyTaskInfo> lstPlan = new ArrayList<DailyTaskInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_task_scan);
		UserOnlyid = new kehu_info(this).get_key("UserOnlyid");
		loadtitle(this, "待办工单");

		templist = (ListView) findViewById(R.id.tab1);
		planlist = (ListView) findViewById(R.id.tab2);
		btn_TempTask = (Button) findViewById(R.id.btn_TempTask);
		btn_PlanTask = (Button) findViewById(R.id.btn_PlanTask);
		btn_TempTask.setSelected(true);
		OnClickListener tabs = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped button sets both buttons' selection and which list is visible;
				// neither list is reloaded.
				boolean temp = v == btn_TempTask;
				btn_TempTask.setSelected(temp);
				btn_PlanTask.setSelected(!temp);
				templist.setVisibility(temp ? View.VISIBLE : View.GONE);
				planlist.setVisibility(temp ? View.GONE : View.VISIBLE);
			}
		};
		btn_TempTask.setOnClickListener(tabs);
		btn_PlanTask.setOnClickListener(tabs);

		templist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TaskCheck task = lstTask.get(position);
				// A mode of "1" opens the order with OperType "1", and any other mode, null
				// included, opens it with "0".
				openOrder(JobTaskScan.this, task.taskOnlyid, "1".equals(task.mode) ? "1" : "0");
			}
		});
		planlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(JobTaskScan.this, DailyTaskDetail.class);
				intent.putExtra("Onlyid", lstPlan.get(position).onlyid);
				startActivity(intent);
			}
		});
	}

	/** Loads both lists each time the screen shows, so a step taken in the detail drops out. */
	@Override
	protected void onResume() {
		super.onResume();
		// One map serves both requests, since each sends only UserOnlyid.
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("UserOnlyid", UserOnlyid);

		// lstTask is cleared as its adapter items are rebuilt, so positions stay aligned after
		// each resume.
		lstTask.clear();
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Hashtable<String, String> row : rows(this, "GetTaskTodoList", csvmap)) {
			TaskCheck task = new TaskCheck(row.get("taskOnlyid"), row.get("checkOnlyid"), row.get("taskid"),
					row.get("statue"), row.get("taskTime"), row.get("taskDesc"), row.get("serviceType"),
					row.get("mode"));
			lstTask.add(task);
			// The row is copied so the extra typeimg entry stays out of the row itself. Rows of
			// mode "1" get the fixed label, and the others get their serviceType.
			Map<String, Object> item = new HashMap<String, Object>(row);
			item.put("typeimg", "1".equals(task.mode) ? "检查" : task.serviceType);
			items.add(item);
		}
		// A new adapter on each resume binds the list to the freshly built items.
		templist.setAdapter(new SimpleAdapter(this, items, R.layout.jobtask_item, ITEM_KEYS, ITEM_VIEWS));

		lstPlan.clear();
		List<Map<String, Object>> plans = new ArrayList<Map<String, Object>>();
		for (Hashtable<String, String> row : rows(this, "GetDailyTaskList", csvmap)) {
			lstPlan.add(new DailyTaskInfo(row.get("onlyid"), row.get("id"), row.get("name"), row.get("serviceType"),
					row.get("area")));
			// Row keys id, name, serviceType and area go to taskid, taskname, servicetype and area
			// in dailytask_item.
			plans.add(new HashMap<String, Object>(row));
		}
		planlist.setAdapter(new SimpleAdapter(this, plans, R.layout.dailytask_item,
				new String[] { "id", "name", "serviceType", "area" },
				new int[] { R.id.taskid, R.id.taskname, R.id.servicetype, R.id.area }));
	}

	/** Runs a list method of the service, waiting for it, and returns its rows. */
	static List<Hashtable<String, String>> rows(Context context, String method, Hashtable<String, String> csvmap) {
		// Holds the calling thread until the latch handed to the Soap request reaches zero, then
		// parses getresult into rows.
		CountDownLatch latch = new CountDownLatch(1);
		Soap soapaction = new Soap(context, method, CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return CommonClass.getRowsFromSparseArray(soapaction.getresult());
	}

	/** A row of GetMyTaskList or GetTaskQueryList for jobtask_item: its type shows as two characters. */
	static Map<String, Object> orderItem(Hashtable<String, String> row) {
		Map<String, Object> item = new HashMap<String, Object>(row);
		// Keeps the first two characters of tasktype, so tasktype needs at least two. For example,
		// a type of "ABCD" shows as "AB".
		item.put("typeimg", row.get("tasktype").substring(0, 2));
		return item;
	}

	/**
	 * Opens JobTaskDetail for the order onlyid. operType is passed on as the OperType extra, which
	 * the to-do list sets to "1" for a check.
	 */
	static void openOrder(Activity from, String onlyid, String operType) {
		Intent intent = new Intent(from, JobTaskDetail.class);
		intent.putExtra("Onlyid", onlyid);
		intent.putExtra("OperType", operType);
		from.startActivity(intent);
	}

	/** The title bar of the work order lists: a title and the back arrow. */
	static void loadtitle(final Activity activity, String title) {
		RelativeLayout titleBar = (RelativeLayout) activity.findViewById(R.id.titlebar);
		((TextView) titleBar.findViewById(R.id.bartitle)).setText(title);
		titleBar.findViewById(R.id.barback).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		// The right-hand funcbtn is hidden on these lists.
		titleBar.findViewById(R.id.funcbtn).setVisibility(View.GONE);
	}
}
