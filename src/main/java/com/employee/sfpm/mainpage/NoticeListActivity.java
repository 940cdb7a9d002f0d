/*
 * Fetches the current user's notices with a waiting SOAP call named GetNoticeListNew and turns
 * each returned row into a map for a SimpleAdapter. Tapping an item opens NoticeDetailNew with
 * that row's onlyid. onCreate reads the user id from kehu_info before calling scanNotice, which
 * sends it.
 */
package com.employee.sfpm.mainpage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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

public class NoticeListActivity extends Activity {

	String UserOnlyid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.notice_list);

		kehu_info mcustomerobj = new kehu_info(this);
		UserOnlyid = mcustomerobj.get_key("UserOnlyid");
		scanNotice();
		loadtitle();
	}

	private void scanNotice() {
		// Handed to Soap and awaited, so the rows are read only after the call signals; onCreate
		// stays blocked meanwhile.
		CountDownLatch csvsignal = new CountDownLatch(1);
		Hashtable csvmap = new Hashtable();
		csvmap.put("UserOnlyid", UserOnlyid);
		Soap csvsoapaction = new Soap(this, "GetNoticeListNew",
				CommonClass.soapStringFromHashTable(csvmap), csvsignal);
		csvsoapaction.start();
		try {
			csvsignal.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

		List<Hashtable<String, String>> getResults = CommonClass
				.getRowsFromSparseArray(csvsoapaction.getresult());
		// Each row becomes one list item; an empty result leaves the list empty.
		for (int i = 0; i < getResults.size(); i++) {
			Hashtable<String, String> row = getResults.get(i);
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("onlyid", row.get("onlyid"));
			listItem.put("title", row.get("title"));
			// Every item shows the same fixed category label whatever the row holds.
			listItem.put("state", "【通知】");
			listItem.put("datetime", row.get("publishTime"));
			// Only an isNew of exactly "1" shows the marker; a missing or other value gives a
			// blank space.
			if ("1".equals(row.get("isNew"))) {
				listItem.put("isnew", "New");
			} else {
				listItem.put("isnew", " ");
			}
			listItems.add(listItem);
		}

		// Keys and view ids pair up by position (onlyid goes to notice_onlyid, title to
		// notice_title, and so on), so the two arrays must keep the same order.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
				R.layout.notice_list_item, new String[] { "onlyid", "title",
						"state", "datetime", "isnew" }, new int[] {
						R.id.notice_onlyid, R.id.notice_title,
						R.id.notice_state, R.id.notice_time, R.id.isnew });

		ListView lst = (ListView) findViewById(R.id.listView2);
		lst.setAdapter(simpleAdapter);

		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The id is read back from the tapped row's view rather than from listItems, so
				// notice_onlyid must stay bound in the item layout.
				TextView onlyid = (TextView) view
						.findViewById(R.id.notice_onlyid);
				String only_id = (String) onlyid.getText();
				Intent intent = new Intent();
				intent.setClass(NoticeListActivity.this, NoticeDetailNew.class);
				// The key matches the extra NoticeDetailNew reads in onCreate.
				intent.putExtra("onlyid", only_id);
				NoticeListActivity.this.startActivity(intent);
			}
		});

	}

	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		Title.setText("公告");
		Title.setTextColor(Color.BLACK);
		barback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
