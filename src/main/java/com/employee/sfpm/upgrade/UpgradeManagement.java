/*
 * Lists the current user's items fetched from the server and links to two other lists and to the
 * detail screen. The user id is read once in onCreate, and the list is built by loadlist, reached
 * at the end of onCreate and again from every onResume. Because onResume follows onCreate, the
 * list loads twice on first start, and it is reloaded after returning from a detail screen.
 * Tapping a row opens UpgradeDetail with OperType "1", so that screen shows both its report and
 * finish buttons.
 */
package com.employee.sfpm.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

public class UpgradeManagement extends Activity {
	private String  UserOnlyid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade_manage);
		kehu_info getinfo = new kehu_info(this);
		UserOnlyid = getinfo.get_key("UserOnlyid");
		
		loadtitle();
		
		// The two header areas open MyUpgradeList and MyBeUpgradeList without passing any extras.
		RelativeLayout leftbtn = (RelativeLayout) this.findViewById(R.id.leftbtn);
		RelativeLayout rightbtn = (RelativeLayout) this.findViewById(R.id.rightbtn);
		
		leftbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UpgradeManagement.this, MyUpgradeList.class);
				UpgradeManagement.this.startActivity(intent);
			}
		});
		
		rightbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UpgradeManagement.this, MyBeUpgradeList.class);
				UpgradeManagement.this.startActivity(intent);
			}

		});
		
		loaddata();
	}
	
	/**
	 * Reloads on each return to this screen, so changes made in UpgradeDetail show up here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		this.loaddata();
	}
	
	/**
	 * Forwards to loadlist; it exists so onCreate and onResume share one entry point.
	 */
	private void loaddata() {
		loadlist();
	}
	
	private void loadlist() {
		CountDownLatch latch = new CountDownLatch(1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("UserOnlyid",UserOnlyid);
		// isClose is always sent as "0" from this screen, together with the current user id.
		csvmap.put("isClose","0");
		
		Soap soapaction = new Soap(UpgradeManagement.this,
				"GetMyUpgradeList", CommonClass.soapStringFromHashTable(csvmap),
				latch);
		soapaction.start();
		try {
			// The latch is passed to Soap; the result is read only after this wait ends, or after
			// an interruption whose trace is printed.
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		List<Hashtable<String, String>> getResults = CommonClass.getRowsFromSparseArray(soapaction.getresult());
		
		for (int i = 0; i < getResults.size(); i++) {
				Hashtable<String,String> row = getResults.get(i);
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("onlyid",row.get("onlyid"));
				listItem.put("userName",row.get("userName"));
				// modalName and remark share one cell, split by a newline; a missing value shows
				// as the text "null" through string concatenation.
				listItem.put("modalName",row.get("modalName")+"\n"+row.get("remark"));
				// First ten characters only; a missing or shorter value throws here and stops the
				// whole list from loading.
				listItem.put("recorderTime",row.get("recorderTime").substring(0, 10));
				listItem.put("orgName",row.get("orgName"));
				listItem.put("upgradeName",row.get("upgradeName"));
				listItems.add(listItem);
		}

		// Keys and view ids pair by position, so orgName is bound to R.id.typeimg, and onlyid is
		// bound into the row so the click handler can read it back.
		SimpleAdapter simpleAdapter = new SimpleAdapter(
			this, listItems,R.layout.upgradeitem,
			new String[] { "onlyid","userName", "modalName", "recorderTime", "orgName","upgradeName"},
			new int[] { R.id.onlyid,R.id.userName, R.id.modalName,R.id.recorderTime, R.id.typeimg, R.id.upgradeName});

		// Each load sets a fresh adapter and listener on the same ListView, replacing the previous
		// ones.
		ListView lst = (ListView) this.findViewById(R.id.contractlist);
		lst.setAdapter(simpleAdapter);   
        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
            public void onItemClick(AdapterView<?>parent, View view, int position, long id) { 
            	// The id is read from the tapped row's own TextView, not looked up by position, so
            	// it always matches the row that was displayed.
            	TextView onlyid = (TextView) view.findViewById(R.id.onlyid);
                String only_id = (String) onlyid.getText();
                
                Intent intent = new Intent(); 
                intent.setClass(UpgradeManagement.this , UpgradeDetail.class); 
                intent.putExtra("Onlyid", only_id);
                // "1" is the OperType under which UpgradeDetail shows both the report and finish
                // buttons.
                intent.putExtra("OperType", "1");
                UpgradeManagement.this.startActivity(intent); 
            } 
        }); 
	}
	
	/**
	 * Colors the title bar, makes the back image finish this screen and hides the function button.
	 */
	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) this.findViewById(R.id.titlebar);
        TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
        ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
        Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);
        
		titleBar.setBackgroundColor(Color.parseColor("#5d96f5"));      
        Title.setText("督办管理");
        Title.setTextColor(Color.parseColor("#ffffff"));

        barback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	UpgradeManagement.this.finish();
            }
        });

        funcbtn.setVisibility(View.GONE);

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.upgrade_manage, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
