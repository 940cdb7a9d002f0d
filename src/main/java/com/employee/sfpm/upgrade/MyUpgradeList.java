/*
 * Lists supervision items for the current user through one blocking SOAP call, made once in
 * onCreate with UserOnlyid. A tap opens UpgradeDetail with the row's onlyid and the operType()
 * value. layout(), listMethod(), operType() and title() are hooks. MyBeUpgradeList overrides all
 * four to show the items raised to the user instead, opened with OperType "0".
 */
package com.employee.sfpm.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.employee.sfpm.R;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;
import com.employee.sfpm.struct.UpgradeInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The supervision items the user raised, open and closed. A row opens UpgradeDetail read-only
 * (OperType "2"); open items are reported on and closed from UpgradeManagement's list.
 */
public class MyUpgradeList extends Activity {
	private String UserOnlyid;
	/**
	 * Filled once in onCreate and never cleared; the adapter and click listener both read it by
	 * position.
	 */
	private final List<UpgradeInfo> lstUpgrade = new ArrayList<UpgradeInfo>();

	protected int layout() {
		return R.layout.activity_my_upgrade_list;
	}

	protected String listMethod() {
		return "GetMyRaisedUpgradeList";
	}

	/** How UpgradeDetail opens a row: "2" read-only. */
	protected String operType() {
		return "2";
	}

	protected String title() {
		return "我的督办";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());
		UserOnlyid = new kehu_info(this).get_key("UserOnlyid");
		loadtitle();
		loaddata();
	}

	private void loaddata() {
		CountDownLatch latch = new CountDownLatch(1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("UserOnlyid", UserOnlyid);
		Soap soapaction = new Soap(this, listMethod(), CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Each server row becomes an UpgradeInfo built from its lowercase-keyed fields.
		for (Hashtable<String, String> row : CommonClass.getRowsFromSparseArray(soapaction.getresult())) {
			lstUpgrade.add(new UpgradeInfo(row.get("onlyid"), row.get("userName"), row.get("modalName"),
					row.get("recorderTime"), row.get("orgName"), row.get("upgradeName"), row.get("remark")));
		}
		ListView lst = (ListView) findViewById(R.id.contractlist);
		lst.setAdapter(new BaseAdapter() {
			public int getCount() {
				return lstUpgrade.size();
			}

			public Object getItem(int position) {
				return lstUpgrade.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A fresh row is inflated on every call; convertView is not reused.
				View view = getLayoutInflater().inflate(R.layout.upgradeitem, null);
				UpgradeInfo c = lstUpgrade.get(position);
				((TextView) view.findViewById(R.id.userName)).setText(c.userName);
				((TextView) view.findViewById(R.id.modalName)).setText(c.modalName + "\n" + c.remark);
				((TextView) view.findViewById(R.id.recorderTime)).setText(c.recorderTime);
				((TextView) view.findViewById(R.id.typeimg)).setText(c.orgName);
				((TextView) view.findViewById(R.id.upgradeName)).setText(c.upgradeName);
				return view;
			}
		});
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyUpgradeList.this, UpgradeDetail.class);
				intent.putExtra("Onlyid", lstUpgrade.get(position).onlyid);
				// The hook decides how UpgradeDetail opens: "2" here, "0" in MyBeUpgradeList.
				intent.putExtra("OperType", operType());
				startActivity(intent);
			}
		});
	}

	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		((TextView) titleBar.findViewById(R.id.bartitle)).setText(title());
		((ImageView) titleBar.findViewById(R.id.barback)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((Button) titleBar.findViewById(R.id.funcbtn)).setVisibility(View.GONE);
	}
}
