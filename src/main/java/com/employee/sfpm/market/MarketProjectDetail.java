/*
 * Shows one marketing project's detail screen: onCreate reads the project id from the launching
 * intent and the user id from kehu_info storage, then makes three web service calls in turn, for
 * the project's fields, its contracts and its trace records. Each call runs through Soap with a
 * CountDownLatch, and the caller blocks on that latch before it parses the result with
 * CommonClass. The project id, the user id and the looked-up views are kept in fields that the
 * later loaders read, so onCreate must set them before the loaders run. Tapping a trace row opens
 * MarketTraceDetail, and the trace list is fetched again on every resume.
 */
package com.employee.sfpm.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class MarketProjectDetail extends Activity
{
	private TextView Name;
	private TextView CityName;
	private TextView Address;
	private TextView Remark;
	private TextView State,ContractName;
	private LinearLayout ll_processContract;
	/**
	 * ProjectOnlyid comes from the intent extra "onlyid", and UserOnlyid comes from the kehu_info
	 * key "UserOnlyid"; both are sent as request parameters.
	 */
	private String ProjectOnlyid,UserOnlyid;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_project_detail);
		kehu_info  kehuinfo = new kehu_info(this);
		this.UserOnlyid = kehuinfo.get_key("UserOnlyid");
		Bundle extras = getIntent().getExtras();
		//当前的项目个体
		if (extras != null)
		{
			this.ProjectOnlyid = extras.getString("onlyid");
		}
		// These four views must be found before loaddata runs, because it writes the project
		// fields into them.
		Name = (TextView)this.findViewById(R.id.Name);
		CityName = (TextView)this.findViewById(R.id.CityName);
		Address = (TextView)this.findViewById(R.id.Address);
		Remark = (TextView)this.findViewById(R.id.Remark);
		loadtitle();
		loaddata();
		loadcontractlist();
		loadtracelist();
	}
	@Override
	public void onResume() 
	{
		super.onResume();
		// onResume also runs right after onCreate, so on first launch the trace list is requested
		// twice. On later returns, for example from MarketTraceDetail, this call refreshes the
		// rows and their read markers.
		loadtracelist();
	}
	private void loadtitle()
	{
		RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titlebar);
		TextView Title = (TextView)titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView)titleBar.findViewById(R.id.barback);
		Button funcbtn = (Button)titleBar.findViewById(R.id.funcbtn);
		Title.setText("项目明细");
		barback.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		    
		}); 
		// The title bar's function button is hidden on this screen, so only the back arrow is
		// active.
		funcbtn.setVisibility(View.GONE);;
	}
	//项目个体信息
	private void loaddata()
	{
		if(ProjectOnlyid.length() >= 0)
		{
			//把UserOnlyid和ProjectOnlyid传给webservice请求项目明细
			CountDownLatch latch1 = new CountDownLatch(1);   
			Hashtable<String,String> csvmap1  = new Hashtable<String,String>();
			csvmap1.put("UserOnlyid",UserOnlyid);
			csvmap1.put("ProjectOnlyid",ProjectOnlyid);
			// The latch is handed to the Soap request, and await below holds this thread until
			// that latch reaches zero.
			Soap soapaction1 = new Soap(MarketProjectDetail.this, "GetMarketingProjectInfo", CommonClass.soapStringFromHashTable(csvmap1), latch1);	
			soapaction1.start();
			try
			{
				// Waiting here blocks the calling thread, which is the UI thread when this runs
				// from onCreate.
				latch1.await();
			}
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
			// Each row overwrites the same four views, so the last row wins. If two rows come
			// back, the second row's ProjectName, CityName, Address and Remark are what is shown.
			List<Hashtable<String, String>> commGetResults = CommonClass.getRowsFromSparseArray(soapaction1.getresult());  
            for (int i = 0; i < commGetResults.size(); i++)
            {
            	Hashtable<String, String> row = commGetResults.get(i);
                Name.setText(row.get("ProjectName").toString());
                CityName.setText(row.get("CityName").toString());
                Address.setText(row.get("Address").toString());
                Remark.setText(row.get("Remark").toString());
            } 
		}
	}
	//合同列表
	private void loadcontractlist()
	{
		// This lookup is repeated on each call, so it does not depend on onCreate having stored
		// the view first.
		ll_processContract = (LinearLayout) findViewById(R.id.ll_processContract);

		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String,String> csvmap1  = new Hashtable<String,String>();
		csvmap1.put("ProjectOnlyid",ProjectOnlyid);
		Soap soapaction1 = new Soap(MarketProjectDetail.this, "GetMarketingProjectContractList", CommonClass.soapStringFromHashTable(csvmap1), latch1);
		soapaction1.start();

		try
		{
			latch1.await();
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
		Hashtable<String, String> getErrDes = CommonClass.getErrFromSparseArray(soapaction1.getresult());
		// The list is built only when status is exactly "0". A missing status also fails this
		// test, so the toast then shows the "describing" text.
		if (!"0".equals(getErrDes.get("status")))
		{
			Toast.makeText(getApplicationContext(),getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
		}
		else
		{
			List<Hashtable<String, String>> getResults = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
			// With an empty or null result the old child views stay, because removeAllViews runs
			// only when there are rows to add.
			if(getResults != null && !getResults.isEmpty()){
				ll_processContract.removeAllViews();
				for(Hashtable<String, String> data:getResults){
					ll_processContract.addView(createOperateViewCustomer(data));
				}
			}

		}		
	}
	/**
	 * Inflates one contractitem row and fills its six text views from keys of the result row. A
	 * key the row lacks yields null for that view's text.
	 */
	private View createOperateViewCustomer(final Hashtable<String,String> data){		
		View view = View.inflate(this, R.layout.contractitem, null);

		TextView ContractOnlyid = ((TextView)view.findViewById(R.id.ContractOnlyid));
		ContractOnlyid.setText(data.get("Onlyid"));
		TextView ContractName = ((TextView)view.findViewById(R.id.ContractName));
		ContractName.setText(data.get("Name"));
		TextView ContractState = ((TextView)view.findViewById(R.id.ContractState));
		ContractState.setText(data.get("State"));
		TextView ContractDateEnd = ((TextView)view.findViewById(R.id.ContractDateEnd));
		ContractDateEnd.setText(data.get("ContractDateEnd"));
		TextView CompanyName = ((TextView)view.findViewById(R.id.CompanyName));
		CompanyName.setText(data.get("CompanyName"));
		TextView Tracer = ((TextView)view.findViewById(R.id.Tracer));
		Tracer.setText(data.get("Tracer"));

		return view;		
	}	
	//跟进记录
	private LinearLayout ll_processTrace;
	private void loadtracelist()
	{
		ll_processTrace = (LinearLayout) findViewById(R.id.ll_processTrace);

		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String,String> csvmap1  = new Hashtable<String,String>();
		csvmap1.put("ProjectOnlyid",ProjectOnlyid);
		csvmap1.put("UserOnlyid",UserOnlyid);
		Soap soapaction1 = new Soap(MarketProjectDetail.this, "GetProjectTraceRecordList", CommonClass.soapStringFromHashTable(csvmap1), latch1);
		soapaction1.start();

		try
		{
			latch1.await();
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Same status check as the contract list: anything other than "0" shows the service's
		// description instead of refreshing the rows.
		Hashtable<String, String> getErrDes = CommonClass.getErrFromSparseArray(soapaction1.getresult());
		if (!"0".equals(getErrDes.get("status")))
		{
			Toast.makeText(getApplicationContext(),getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
		}
		else
		{
			List<Hashtable<String, String>> getResults = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
			if(getResults != null && !getResults.isEmpty()){
				// Clearing first keeps repeated loads from onResume from stacking duplicate rows.
				ll_processTrace.removeAllViews();
				for(Hashtable<String, String> data:getResults){
					ll_processTrace.addView(createOperateViewTrace(data));
				}
			}
		}	
	}
	// 每条数据的点击事件
	private View createOperateViewTrace(final Hashtable<String,String> data){
		View view = View.inflate(this, R.layout.traceitem, null);
		TextView TraceOnlyid = ((TextView)view.findViewById(R.id.TraceOnlyid));
		TraceOnlyid.setText(data.get("TraceOnlyid"));
		TextView Tracer = ((TextView)view.findViewById(R.id.Tracer));
		Tracer.setText(data.get("Tracer"));
		TextView TraceTime = ((TextView)view.findViewById(R.id.TraceTime));
		TraceTime.setText(data.get("TraceTime"));
		TextView TraceType = ((TextView)view.findViewById(R.id.TraceType));
		TraceType.setText(data.get("TraceType"));

		// An IsRead of "0" shows the unread marker. Any other value, or a missing key, hides it.
		if("0".equals(data.get("IsRead")))//0未读   1已读
		{
			TextView typeimg = ((TextView)view.findViewById(R.id.typeimg));
			typeimg.setVisibility(View.VISIBLE);
		}
		else
		{
			TextView typeimg = ((TextView)view.findViewById(R.id.typeimg));
			typeimg.setVisibility(View.GONE);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MarketProjectDetail.this, MarketTraceDetail.class);
				// The trace id is sent under "onlyid", the same extra key that this activity reads
				// for its own project id.
				intent.putExtra("onlyid", data.get("TraceOnlyid"));
				startActivity(intent);
			}
		});
		return view;

	}
	private int color = 0; // 默认为0

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.market_project_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// Returning true marks the settings item as handled without doing anything else; other
			// items go to the default handling.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
