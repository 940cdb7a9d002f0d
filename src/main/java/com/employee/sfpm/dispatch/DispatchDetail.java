/*
 * Shows one dispatched document and then reports it received. onCreate reads the user's UserOnlyid
 * and the Onlyid extra, calls GetDocumentDetail through call, and fills the text views from the
 * first returned row. It then calls ReceiveDocument. Both calls wait for their reply, and a failed
 * receipt only shows the reply's describing text as a toast.
 */
package com.employee.sfpm.dispatch;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * One dispatched document, picked by the extra "Onlyid": shows it and marks it received by the
 * user, which DispatchManage's list shows on return.
 */
public class DispatchDetail extends Activity {
	private String UserOnlyid;
	private String DocOnlyid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dispatch_detail);
		// Both fields must be set before the first call, which sends them as UserOnlyid and
		// Onlyid.
		UserOnlyid = new kehu_info(this).get_key("UserOnlyid");
		DocOnlyid = getIntent().getStringExtra("Onlyid");

		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		((TextView) titleBar.findViewById(R.id.bartitle)).setText("发文详情");
		titleBar.findViewById(R.id.barback).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.findViewById(R.id.funcbtn).setVisibility(View.GONE);

		List<Hashtable<String, String>> rows = CommonClass.getRowsFromSparseArray(call("GetDocumentDetail"));
		// With no rows the views keep their layout text, and only the first row is used when
		// several come back.
		if (rows.size() > 0) {
			Hashtable<String, String> row = rows.get(0);
			((TextView) findViewById(R.id.dispatch_title)).setText(row.get("DocTitle"));
			((TextView) findViewById(R.id.dispatch_no)).setText(row.get("DocID"));
			((TextView) findViewById(R.id.dispatch_time)).setText(row.get("DocDate"));
			((TextView) findViewById(R.id.dispatch_corp)).setText(row.get("DocCorp"));
			((TextView) findViewById(R.id.dispatch_corp2)).setText(row.get("DocCorp2"));
			((TextView) findViewById(R.id.dispatch_text)).setText(row.get("DocText"));
		}
		Hashtable<String, String> getErrDes = CommonClass.getErrFromSparseArray(call("ReceiveDocument"));
		// Any status other than "0", a missing one included, counts as a failure and shows
		// describing. The detail above stays on screen either way.
		if (!"0".equals(getErrDes.get("status"))) {
			Toast.makeText(getApplicationContext(), getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
		}
	}

	/** Runs one method for this user and document and waits for its reply. */
	private SparseArray<String[]> call(String method) {
		// Each call gets a fresh latch: the Soap request is handed it, await holds until it
		// reaches zero, and only then is getresult read.
		CountDownLatch latch = new CountDownLatch(1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("UserOnlyid", UserOnlyid);
		csvmap.put("Onlyid", DocOnlyid);
		Soap soapaction = new Soap(this, method, CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return soapaction.getresult();
	}
}
