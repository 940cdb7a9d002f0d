/*
 * Lists the user's expense claims. onCreate sends the user's UserOnlyid to the service method
 * GetExpenseAccountList and waits for the reply. It then binds the returned rows to the list
 * through a SimpleAdapter, and a tapped row opens ReimbursementDetail. The list is loaded only in
 * onCreate, so coming back from a detail shows the same rows.
 */
package com.employee.sfpm.budget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.employee.sfpm.R;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The user's expense claims; a row opens ReimbursementDetail with the claim's Onlyid.
 */
public class ReimbursementSearchList extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reimbursement_search_list);
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		((TextView) titleBar.findViewById(R.id.bartitle)).setText(R.string.title_activity_reimbursement_search_list);
		titleBar.findViewById(R.id.barback).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.findViewById(R.id.funcbtn).setVisibility(View.GONE);

		// The latch is handed to the Soap request, and await holds onCreate until its count of one
		// reaches zero, so getresult is read only after that.
		CountDownLatch latch = new CountDownLatch(1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("UserOnlyid", new kehu_info(this).get_key("UserOnlyid"));
		Soap soapaction = new Soap(this, "GetExpenseAccountList", CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Final because the click listener reads the same rows. A list position is an index into
		// this list, which also keeps the Onlyid that the adapter does not show.
		final List<Hashtable<String, String>> rows = CommonClass.getRowsFromSparseArray(soapaction.getresult());
		ListView lst = (ListView) findViewById(R.id.listView1);
		// Each from-key fills the view at the same index: InitiateDate goes into InitiateDate, and
		// so on through State into state.
		lst.setAdapter(new SimpleAdapter(this, rows, R.layout.reimbursementitem,
				new String[] { "InitiateDate", "OrgName", "FinanceType", "ReimbursementAmount", "State" },
				new int[] { R.id.InitiateDate, R.id.OrgName, R.id.FinanceType, R.id.ReimbursementAmount, R.id.state }));
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ReimbursementSearchList.this, ReimbursementDetail.class);
				intent.putExtra("Onlyid", rows.get(position).get("Onlyid"));
				startActivity(intent);
			}
		});
	}
}
