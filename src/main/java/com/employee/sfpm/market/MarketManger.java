/*
 * Shows the market management home screen, with a title bar, two buttons that open the contract
 * and project search screens, an unread badge, and the user's marketing contract list. loaddata
 * first asks GetCountTraceRecordIsRead for the unread count and then calls loadlist, which asks
 * GetMyMarketingContractList and binds the rows to a SimpleAdapter. Each call blocks on a latch
 * until its Soap worker returns. onResume repeats the load so the badge and list refresh on
 * returning from another screen, and tapping a row opens the contract detail screen with that
 * row's id.
 */
package com.employee.sfpm.market;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class MarketManger extends Activity {

	/**
	 * Read once in onCreate from kehu_info and sent with both requests.
	 */
	private String UserOnlyid;

	private TextView Count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_manger);
		kehu_info kf = new kehu_info(this);
		UserOnlyid = kf.get_key("UserOnlyid");

		loadtitle();
		RelativeLayout leftbtn = (RelativeLayout) findViewById(R.id.leftbtn);
		RelativeLayout rightbtn = (RelativeLayout) findViewById(R.id.rightbtn);

		leftbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MarketManger.this,
						MarketContractSearchList.class);
				startActivity(intent);
			}
		});

		rightbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MarketManger.this,
						MarketProjectSearchList.class);
				startActivity(intent);
			}
		});

		loaddata();
	}

	/**
	 * Runs after onCreate as well as on every return, so the badge and list reflect records read
	 * or added on other screens.
	 */
	public void onResume() {
		super.onResume();
		loaddata();

	}

	private void loaddata() {
		Count = (TextView) findViewById(R.id.typeimg);
		// Hidden first, so the badge stays off when the count reply has no rows.
		Count.setVisibility(View.GONE);
		CountDownLatch signal = new CountDownLatch(1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("UserOnlyid", UserOnlyid);
		// The count request goes out with an empty project id.
		csvmap.put("ProjectOnlyid", "");
		Soap Action = new Soap(this, "GetCountTraceRecordIsRead",
				CommonClass.soapStringFromHashTable(csvmap), signal);
		Action.start();
		try {
			signal.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		List<Hashtable<String, String>> Results = CommonClass
				.getRowsFromSparseArray(Action.getresult());
		// Each row overwrites the badge state, so with several rows the last one decides; "0"
		// hides it and any other value is shown as the count.
		for (int i = 0; i < Results.size(); i++) {
			Hashtable<String, String> Result = Results.get(i);
			if ("0".equals(Result.get("IsRead").toString())) {
				Count.setVisibility(View.GONE);
			} else {
				Count.setVisibility(View.VISIBLE);
				Count.setText(Result.get("IsRead").toString());
			}
		}
		// The list is always loaded here with an empty Query.
		loadlist("");
	}

	private void loadlist(String Query) {

		CountDownLatch signal = new CountDownLatch(1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("UserOnlyid", UserOnlyid);
		csvmap.put("Query", Query);
		Soap Action = new Soap(this, "GetMyMarketingContractList",
				CommonClass.soapStringFromHashTable(csvmap), signal);
		Action.start();
		try {
			// Waits for the list reply before building the adapter, so the rows below come from a
			// finished call.
			signal.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		List<Hashtable<String, String>> Results = CommonClass
				.getRowsFromSparseArray(Action.getresult());
		for (int i = 0; i < Results.size(); i++) {
			Hashtable<String, String> Result = Results.get(i);
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("Onlyid", Result.get("Onlyid"));
			listItem.put("Name", Result.get("Name"));
			// IsRead is blanked, so the typeimg view in every list item shows no text.
			listItem.put("IsRead", "");
			listItem.put("TraceTime", Result.get("TraceTime"));
			listItems.add(listItem);
		}
		// The key array and the id array pair by position: Onlyid to R.id.Onlyid, Name to
		// R.id.Name, IsRead to R.id.typeimg and TraceTime to R.id.TraceTime.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
				R.layout.marketprojectsearch_item, new String[] { "Onlyid",
						"Name", "IsRead", "TraceTime" }, new int[] {
						R.id.Onlyid, R.id.Name, R.id.typeimg, R.id.TraceTime });
		ListView lst = (ListView) findViewById(R.id.contractlist);
		lst.setAdapter(simpleAdapter);
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View view, int index,
					long id) {
				// The id is read back from the item's Onlyid text view rather than from listItems,
				// so that view must stay in the item layout and stay bound to the Onlyid key.
				TextView onlyid = (TextView) view.findViewById(R.id.Onlyid);
				String only_id = (String) onlyid.getText();
				Intent intent = new Intent();
				intent.setClass(MarketManger.this,
						MarketContractDetail.class);
				// Sent under the "onlyid" extra key, the same key the trace-entry screen reads.
				intent.putExtra("onlyid", only_id);
				startActivity(intent);
			}
		});
	}

	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);
		titleBar.setBackgroundColor(Color.parseColor("#5d96f5"));
		Title.setText("市场管理");
		Title.setTextColor(Color.parseColor("#ffffff"));
		barback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		funcbtn.setVisibility(View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.market_manger, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();



		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
