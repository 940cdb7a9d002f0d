/*
 * Lists supplier evaluations for the user in two tabs, chosen by the Edit value "1" or "0" that is
 * sent to GetSupplierEvaluationList. loaddata colors the tabs, fetches the rows for the current
 * Edit, rebuilds lstEvaluation and notifies the adapter. It runs on each tab tap and on each
 * onResume, which also gives the first load. The adapter reads lstEvaluation directly, and a
 * tapped row passes its Onlyid and the current Edit on to EvaluationInfo.
 */
package com.employee.sfpm.evaluation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.employee.sfpm.R;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;
import com.employee.sfpm.struct.EvaluationItem;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Supplier evaluations in two tabs: waiting for the user (Edit "1") and already handled (Edit "0").
 * A row opens EvaluationInfo with its Onlyid and the tab's Edit; the list reloads on return.
 */
public class EvaluationManagement extends Activity {
	private String UserOnlyid;
	/**
	 * Starts at "1", so the first tab is the one colored and loaded first.
	 */
	private String Edit = "1";
	private TextView tab1;
	private TextView tab2;
	/**
	 * Shared by the adapter, the click listener and loaddata. loaddata refills it in place, so the
	 * adapter keeps working on the same list.
	 */
	private final List<EvaluationItem> lstEvaluation = new ArrayList<EvaluationItem>();
	private BaseAdapter lstadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation_management);
		UserOnlyid = new kehu_info(this).get_key("UserOnlyid");

		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		((TextView) titleBar.findViewById(R.id.bartitle)).setText(R.string.title_activity_evaluation_management);
		titleBar.findViewById(R.id.barback).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.findViewById(R.id.funcbtn).setVisibility(View.GONE);

		tab1 = (TextView) findViewById(R.id.tab1);
		tab2 = (TextView) findViewById(R.id.tab2);
		View.OnClickListener tabs = new View.OnClickListener() {
			public void onClick(View v) {
				// Any view other than tab1 means the second tab, and the list reloads even when
				// that tab was already selected.
				Edit = v == tab1 ? "1" : "0";
				loaddata();
			}
		};
		tab1.setOnClickListener(tabs);
		tab2.setOnClickListener(tabs);

		lstadapter = new BaseAdapter() {
			public int getCount() {
				return lstEvaluation.size();
			}

			public Object getItem(int position) {
				return lstEvaluation.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Each row is inflated anew and filled from the item at the same position.
				View view = getLayoutInflater().inflate(R.layout.evaluationitem, null);
				EvaluationItem c = lstEvaluation.get(position);
				((TextView) view.findViewById(R.id.YearMonthtext)).setText(c.YearMonth);
				((TextView) view.findViewById(R.id.Orginfo)).setText(c.Orginfo);
				((TextView) view.findViewById(R.id.Supplier)).setText(c.Supplier);
				((TextView) view.findViewById(R.id.ContractName)).setText(c.ContractName);
				((TextView) view.findViewById(R.id.CurrentHandler)).setText(c.CurrentHandler);
				return view;
			}
		};
		ListView lst = (ListView) findViewById(R.id.listView1);
		lst.setAdapter(lstadapter);
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(EvaluationManagement.this, EvaluationInfo.class);
				intent.putExtra("Onlyid", lstEvaluation.get(position).Onlyid);
				// Edit is read at tap time, so it matches the tab that was showing when the row
				// was tapped.
				intent.putExtra("Edit", Edit);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also the first load, since onCreate does not call loaddata. Coming back from
		// EvaluationInfo fetches the list again.
		loaddata();
	}

	private void loaddata() {
		// Exactly one tab gets main_color: Edit "1" colors tab1 and "0" colors tab2.
		tab1.setTextColor(getResources().getColor("1".equals(Edit) ? R.color.main_color : R.color.gray_dark));
		tab2.setTextColor(getResources().getColor("0".equals(Edit) ? R.color.main_color : R.color.gray_dark));
		CountDownLatch latch = new CountDownLatch(1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("UserOnlyid", UserOnlyid);
		csvmap.put("Edit", Edit);
		Soap soapaction = new Soap(this, "GetSupplierEvaluationList", CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Cleared only after the reply is in and then refilled, so an empty reply leaves an empty
		// list.
		lstEvaluation.clear();
		for (Hashtable<String, String> row : CommonClass.getRowsFromSparseArray(soapaction.getresult())) {
			lstEvaluation.add(new EvaluationItem(row.get("Onlyid"), row.get("Orginfo"), row.get("YearMonth"),
					row.get("Supplier"), row.get("ContractName"), row.get("CurrentHandler")));
		}
		lstadapter.notifyDataSetChanged();
	}
}
