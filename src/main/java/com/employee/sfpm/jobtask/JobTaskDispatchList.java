/*
 * Lists the dispatch tasks returned for the user id stored by kehu_info and opens the detail
 * screen for a tapped row. loadlist fetches rows with a blocking GetTaskDispatchList Soap call,
 * maps them into a SimpleAdapter and sets the click handler. onResume calls loadlist again, so the
 * list is rebuilt whenever the screen returns to the front, including right after onCreate.
 */
package com.employee.sfpm.jobtask;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class JobTaskDispatchList extends Activity {

	private String UserOnlyid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_task_dispatch_list);
		
		// The user id is the only request parameter that loadlist sends.
		UserOnlyid = new kehu_info(JobTaskDispatchList.this).get_key("UserOnlyid");
		
		loadtitle();
		// In the lifecycle onResume follows onCreate, so the first open runs loadlist twice and
		// makes two requests.
		loadlist();
		
	}
	
	/*加载调度列表*/
	private void loadlist(){
		CountDownLatch latch = new CountDownLatch(1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("UserOnlyid", UserOnlyid);		
		Soap soapaction = new Soap(JobTaskDispatchList.this, "GetTaskDispatchList",
				CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		try {
			// Blocks the calling thread until the Soap request releases the latch.
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		
		List<Hashtable<String, String>> getResults = CommonClass.getRowsFromSparseArray(soapaction.getresult());
		
		for(int i=0;i < getResults.size(); i++){
			Hashtable<String, String> row = getResults.get(i);
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("onlyid", row.get("onlyid"));
			// Keeps only the first two characters of tasktype; a shorter value throws
			// StringIndexOutOfBoundsException. SimpleAdapter binds this string to the typeimg
			// ImageView. It reads the string as a resource id when it parses as an integer, and as
			// an image URI otherwise.
			listItem.put("tasktype", row.get("tasktype").substring(0, 2));
			listItem.put("taskid", row.get("taskid"));
			listItem.put("statue", row.get("statue"));
			listItem.put("taskTime", row.get("taskTime"));
			listItem.put("taskDesc", row.get("taskDesc"));
			listItem.put("serviceType", row.get("serviceType"));
			listItems.add(listItem);
			}
			// Entries in the from and to arrays pair up by position, so onlyid lands in the
			// taskonlyid view that the click handler reads back.
			SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems, 
					                                        R.layout.jobtaskdispatch_item,
					                                        new String[] {"onlyid", "taskid", "statue", "taskTime","taskDesc", "tasktype"}, 
					                                        new int[] { R.id.taskonlyid, R.id.taskid, R.id.state, R.id.datetime, R.id.ApprovalLink, R.id.typeimg});  //将listItems与相应的控价绑定
			
			ListView lst = (ListView) findViewById(R.id.dispatchtasklist);
			lst.setAdapter(simpleAdapter);
			
		lst.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// get TextView's Text.
					TextView onlyid = (TextView) view
							.findViewById(R.id.taskonlyid);
					// The task key is read back from the row's view rather than from listItems,
					// then passed as the onlyid extra that JobTaskDispatchDetail reads.
					String only_id = (String) onlyid.getText();

					//跳转到明细
			    	Intent intent =new Intent();  
			    	intent.setClass(JobTaskDispatchList.this, JobTaskDispatchDetail.class);
			    	intent.putExtra("onlyid",only_id);
			    	startActivity(intent);

				}

			});

		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.job_task_dispatch_list, menu);
		return true;
	}

	private void loadtitle() {
		// Unlike the detail screen's title bar, this one also sets a white title and the return
		// icon.
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		ImageView barbackimg = (ImageView) titleBar
				.findViewById(R.id.barbackimg);
		Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);

		Title.setText("工单调度");
		Title.setTextColor(Color.WHITE);
		barbackimg.setImageResource(R.drawable.button_return_normal);
		barback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		funcbtn.setVisibility(View.INVISIBLE);
	}
	
	@Override
    protected void onResume() {
       super.onResume();
       // Rebuilding here shows changes made on the detail screen once it finishes; each call sets
       // a fresh adapter and click listener.
       loadlist();

	}
	
}
