/*
 * Shows the records of one item, each with a user picture loaded from the server. onCreate reads
 * the user id, the image address prefix from resources and the item id from the "Onlyid" extra, as
 * sent by UpgradeDetail's title button, then builds the title bar and loads. loaddata refills
 * lstUpgradeProcess from GetUpgradeInfoProcessList and wraps it in a ListAdapter. For each row,
 * the adapter reads that same list object and queues the picture at httpadd plus the file name on
 * the one shared LoadImage.
 */
package com.employee.sfpm.upgrade;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.employee.sfpm.R;
import com.employee.sfpm.common.LoadImage;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class UpgradeProcessList extends Activity {
	private String UserOnlyid;
	/**
	 * One loader is shared by every row the adapter builds.
	 */
	LoadImage loadimage = new LoadImage();
	/**
	 * Set in onCreate before loaddata runs, because getView puts it in front of every file name.
	 */
	String httpadd = "";
	private ListView lst;
	private ListAdapter lstadapter;
	/**
	 * The same list object is given to the adapter, and loaddata clears and refills it in place.
	 */
	private List<UpgradeProcess> lstUpgradeProcess = new ArrayList<UpgradeProcess>();
	private String UpgradeInfoOnlyid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade_process_list);
		kehu_info getinfo = new kehu_info(this);
		UserOnlyid = getinfo.get_key("UserOnlyid");
		
		httpadd = getResources().getString(R.string.httpheadAddress);		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Stays null when no extras arrive, and is then sent as such to the server call.
			UpgradeInfoOnlyid = extras.getString("Onlyid");
		}

		
		this.loadtitle();
		this.loaddata();

	}
	
	private void loaddata() {
        CountDownLatch latch1 = new CountDownLatch(1);
        Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
        // Sent as UpgradeInfoOnlyid, the id this screen received under "Onlyid".
        csvmap1.put("UpgradeInfoOnlyid",this.UpgradeInfoOnlyid);
        csvmap1.put("UserOnlyid",this.UserOnlyid);
        Soap soapaction1 = new Soap(UpgradeProcessList.this, "GetUpgradeInfoProcessList",
                CommonClass.soapStringFromHashTable(csvmap1), latch1);
        soapaction1.start();
        try {
            latch1.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Clearing first keeps a repeated call from appending the same records again.
        lstUpgradeProcess.clear();
        List<Hashtable<String, String>> commGetResults = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
        for (int i = 0; i < commGetResults.size(); i++) {
        	Hashtable<String,String>row = commGetResults.get(i);
        	// All five keys must be present in each row, since toString on a missing value throws.
        	UpgradeProcess com1=new UpgradeProcess(row.get("userName").toString(),
        			row.get("checkContent").toString(),row.get("checkResult").toString()
        			,row.get("checkTime").toString(),row.get("fileName").toString());
			lstUpgradeProcess.add(com1);	 		
		}	
        
        // A new adapter is created on every call but wraps the same list instance.
        lstadapter = new ListAdapter(lstUpgradeProcess, this);
        lst = (ListView) findViewById(R.id.upgradelist);
        lst.setAdapter(lstadapter);
        lstadapter.notifyDataSetChanged();	
	}
	
	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) this.findViewById(R.id.titlebar);
        TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
        ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
        Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);
        
		titleBar.setBackgroundColor(Color.parseColor("#5d96f5"));      
        Title.setText("督办记录");
        Title.setTextColor(Color.parseColor("#ffffff"));

        barback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	UpgradeProcessList.this.finish();
            }
        });

        funcbtn.setVisibility(View.GONE);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.upgrade_process_list, menu);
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
	
	/**
	 * Adapter over the shared record list; each row shows name, content, result, shortened time
	 * and a picture whose address is built from httpadd.
	 */
	private class ListAdapter extends BaseAdapter implements Filterable {
		private List<UpgradeProcess> list;
		private Context context;

		public ListAdapter(List<UpgradeProcess> list, Context context) {
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id, so ids are only stable while the list is
			// unchanged.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and convertView is ignored, so no values
			// carry over from a recycled row.
			View view = LayoutInflater.from(context).inflate(
					R.layout.upgradeprocessitem, null);
			ImageView mypic = (ImageView) view.findViewById(R.id.mypic);
			TextView userName = (TextView) view.findViewById(R.id.userName);
			TextView checkContent = (TextView) view.findViewById(R.id.checkContent);
			TextView checkResult = (TextView) view.findViewById(R.id.checkResult);
			TextView checkTime = (TextView) view.findViewById(R.id.checkTime);
			
			UpgradeProcess c = list.get(position);
			userName.setText(c.userName);
			checkContent.setText(c.checkContent);
			checkResult.setText(c.checkResult);
			// Keeps the first ten characters; a shorter checkTime makes substring throw while the
			// row is drawn.
			checkTime.setText(c.checkTime.substring(0,10));

			// The tag holds the same address that is queued for this image view just below.
			mypic.setTag(httpadd + c.fileName);
			loadimage.addTask(httpadd + c.fileName, mypic);
			// doTask runs right after each addTask, once for every row drawn.
			loadimage.doTask();
			return view;
		}

		@Override
		public Filter getFilter() {
			return null;
		}
	}
	
	/**
	 * Holds the five string values of one record row exactly as the server returned them.
	 */
	private class UpgradeProcess {
		public String userName;
		public String checkContent;
		public String checkResult;
		public String checkTime;
		public String fileName;

		public UpgradeProcess(String userName,String checkContent,String checkResult,
				String checkTime,String fileName) {
			this.userName=userName;
			this.checkContent=checkContent;
			this.checkResult=checkResult;
			this.checkTime=checkTime;
			this.fileName=fileName;
		}
	}
	
}
