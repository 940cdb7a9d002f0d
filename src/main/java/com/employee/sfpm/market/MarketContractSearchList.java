/*
 * Lists the current user's contracts, optionally filtered by a query, and opens
 * MarketContractDetail for the tapped row. Each load sends the user id and the query in a
 * GetMyMarketingContractList SOAP request and waits for it to finish. The returned rows are then
 * mapped into a SimpleAdapter on the list view. loadlist records its query in lastQuery, so
 * onResume repeats the most recent search. The search button reloads only for non-empty text, and
 * it hides the soft keyboard either way.
 */
package com.employee.sfpm.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.employee.sfpm.R;
import com.employee.sfpm.common.InstantAutoComplete;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 标段列表(查询)
 */
public class MarketContractSearchList extends Activity {
	String UserOnlyid;
	private InstantAutoComplete actv;
	private Button search;
	/**
	 * Starts as "", so an onResume before any search reloads the unfiltered list.
	 */
	private String lastQuery = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_contract_search_list);

		// 禁止自动弹出软键盘
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// This second call replaces the mode set just above, keeping the keyboard hidden and
		// adding pan adjustment.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		kehu_info temp_auth = new kehu_info(this);
		UserOnlyid = temp_auth.get_key("UserOnlyid");

		this.loadtitle();
		// The first load passes an empty query.
		this.loadlist("");
		this .loadsearchbtn();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// This runs after onCreate too, so the first open requests the list twice. It reloads with
		// the last query that was loaded.
		this.loadlist(lastQuery);
	}

	//顶部栏
	private void loadtitle() {

		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);

		Title.setText("我的工作");

		barback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		funcbtn.setVisibility(View.GONE);
	}

	//加载数据列表
	private void loadlist(String Query) {
		// The query is stored before the request, so onResume reuses it even when the reply has no
		// rows.
		lastQuery = Query;
		CountDownLatch latch = new CountDownLatch(1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("UserOnlyid", UserOnlyid);
		csvmap.put("Query", Query);
		Soap soapaction = new Soap(this, "GetMyMarketingContractList",
				CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();

		try {
			// This blocks the UI thread until the latch given to Soap reaches zero; an interrupt
			// is only printed.
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

		List<Hashtable<String, String>> getResults = CommonClass
				.getRowsFromSparseArray(soapaction.getresult());

		// Each server row becomes one adapter map with four keys, in server order.
		for (int i = 0; i < getResults.size(); i++) {
			Hashtable<String, String> row = getResults.get(i);
			Map<String, Object> listItem = new HashMap<String, Object>();

			listItem.put("Onlyid", row.get("Onlyid"));
			listItem.put("Name", row.get("Name"));
			// IsRead is always an empty string here, bound to the typeimg view.
			listItem.put("IsRead", "");
			listItem.put("TraceTime", row.get("TraceTime"));

			listItems.add(listItem);
		}

		// The key and view-id arrays pair up by position: Onlyid to R.id.Onlyid, Name to
		// R.id.Name, IsRead to R.id.typeimg, TraceTime to R.id.TraceTime.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems, R.layout.marketprojectsearch_item,
				new String[] { "Onlyid", "Name", "IsRead", "TraceTime" },
				new int[] { R.id.Onlyid, R.id.Name, R.id.typeimg,R.id.TraceTime });

		ListView lst = (ListView) findViewById(R.id.comlst);
		lst.setAdapter(simpleAdapter);

		// A new adapter and listener replace the old ones on every load.
		lst.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The id is read back from the row's bound Onlyid TextView rather than from
				// listItems.
				TextView onlyid = (TextView) view.findViewById(R.id.Onlyid);

				String only_id = (String) onlyid.getText();

				Intent intent = new Intent();

				intent.setClass(MarketContractSearchList.this,
						MarketContractDetail.class);

				intent.putExtra("onlyid", only_id);

				startActivity(intent);
			}
		});
	}

	//查询按钮
	private void loadsearchbtn() {
		search = (Button) findViewById(R.id.search);
		actv = (InstantAutoComplete) findViewById(R.id.actv);

		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With empty text nothing reloads, so clearing the box keeps the last query's
				// results.
				if (!TextUtils.isEmpty(actv.getText()))
					MarketContractSearchList.this.loadlist(actv.getText().toString());
				// 隐藏软键盘
				InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden through the search box's window token whether or not a
				// search ran.
				manager.hideSoftInputFromWindow(actv.getWindowToken(), 0);

			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.market_project_search_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is consumed with no action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
