/*
 * Lists the approval opinions recorded for one supplier order. onCreate takes the order's Onlyid
 * from the starting Intent's extras, sets up the title bar and calls loaddata once. loaddata sends
 * that id as the onlyid parameter of a Soap request and waits on a CountDownLatch for the result.
 * It then turns each row into a SupplierOrderProcess and binds the list through ListAdapter. Data
 * is loaded only in onCreate, so the opinions are not fetched again when the screen resumes, and
 * rows react to no taps.
 */
package com.employee.sfpm.supplierorder;

import android.app.Activity;
import android.content.Context;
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
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SupplierOrderProcessList extends Activity {
	private ListView lst;
	private List<SupplierOrderProcess> lstProcess = new ArrayList<SupplierOrderProcess>();
	private ListAdapter lstadapter;
	/**
	 * Order identifier from the "Onlyid" extra; it stays null if there are no extras or the key is
	 * absent.
	 */
	private String SupplierOrderOnlyid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier_order_process_list);
		
		Bundle extras = getIntent().getExtras();
		// With no extras the field stays null, and the Hashtable.put in loaddata then throws a
		// NullPointerException.
		if(extras !=null) {
			SupplierOrderOnlyid= extras.getString("Onlyid");
		}
		
		loadtitle();
		
		// Runs after setContentView because loaddata looks up R.id.taskdolist in the inflated
		// layout.
		loaddata();
	}
	
	/**
	 * Same title bar setup as the order list: back area finishes the activity and the function
	 * button is hidden.
	 */
	private void loadtitle(){
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView Title = (TextView)titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView)titleBar.findViewById(R.id.barback);
		Button funcbtn = (Button)titleBar.findViewById(R.id.funcbtn);
		ImageView barbackimg = (ImageView)titleBar.findViewById(R.id.barbackimg);
		barbackimg.setImageResource(R.drawable.button_return_normal);
		Title.setText("审批意见");
		barback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();	
			}
		});
		funcbtn.setVisibility(View.GONE);

	}
	
	//加载数据
	@SuppressWarnings("unchecked")
	private void loaddata() {	
		// One countDown is enough to release the await below.
		CountDownLatch latch1 = new CountDownLatch(1); 
		Hashtable<String,String> csvmap1 = new Hashtable<String,String>();
		// The key here is lowercase onlyid, which the remote operation yupjtgetsorderApproval
		// receives as its only parameter.
		csvmap1.put("onlyid", SupplierOrderOnlyid);
		Soap soapaction1 = new Soap(this, "yupjtgetsorderApproval",
		CommonClass.soapStringFromHashTable(csvmap1),
		latch1);
		// Started before await so that the request is running while this thread waits.
		soapaction1.start();
		
		try {
			// Blocks the main thread until the latch passed to Soap reaches zero.
			latch1.await();
		} catch (InterruptedException e) {
			// After an interruption the code still reads getresult, which may hold no finished
			// result.
			e.printStackTrace();
		}
		
		// Clearing stops a repeated call from duplicating rows; as written, loaddata is only
		// called from onCreate.
		lstProcess.clear();
		List<Hashtable<String, String>> commGetResults =
		CommonClass.getRowsFromSparseArray(soapaction1.getresult());
        for(int i=0;i<commGetResults.size();i++){
			Hashtable<String, String> row=commGetResults.get(i);
			// Task, Name, Content and InputDate must all be present: a missing key gives null from
			// row.get and toString then throws a NullPointerException.
			SupplierOrderProcess com = new SupplierOrderProcess(row.get("Task").toString(),row.get("Name").toString(),row.get("Content").toString(),row.get("InputDate").toString());
			
			lstProcess.add(com);
        }
		
        // The adapter wraps lstProcess directly, not a copy, so it shows whatever that list holds.
        lstadapter = new ListAdapter(lstProcess,SupplierOrderProcessList.this);
        lst=(ListView)findViewById(R.id.taskdolist);
		
		lst.setAdapter(lstadapter);
		lstadapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.supplier_order_process_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Adapter over the approval entries; getFilter returns null, so no filtering is offered.
	 */
	private class ListAdapter extends BaseAdapter implements Filterable {
		private List<SupplierOrderProcess>  list = new ArrayList<SupplierOrderProcess>();
		private Context context;

		public ListAdapter(List<SupplierOrderProcess> items, Context context) {
			this.list = items;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}
         
		@Override
		public Object getItem(int position) {
			return (Object)list.get(position);
		}
         
		@Override
		public long getItemId(int position) {
			return position;
		}
         
        @Override
        public Filter getFilter() {
            return null;
        }
         
        @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated for each position and convertView is not reused.
			View view = LayoutInflater.from(context).inflate(R.layout.supplierorderprocessitem, null);
			TextView Operator= (TextView) view.findViewById(R.id.Operator);
			TextView ApprovalOpinion = (TextView) view.findViewById(R.id.ApprovalOpinion);
			TextView OperationTime=  (TextView) view.findViewById(R.id.OperationTime);
			
			final SupplierOrderProcess c = list.get(position);
			// Joins two fields, so Task "Approve" with Name "Manager" shows as "Approve: Manager".
			Operator.setText(c.Task+": "+c.Name);
			ApprovalOpinion.setText(c.Content);
			OperationTime.setText(c.InputDate);

			return view;
		}
	}
	
	/**
	 * Row model holding the four string columns of one approval entry.
	 */
	private class SupplierOrderProcess {
		public String Task;
		public String Name;
		public String Content;
		public String InputDate;
		
		public SupplierOrderProcess(String Task, String Name, String Content,String InputDate) {
			this.Task=Task;
			this.Name=Name;
			this.Content=Content;
			this.InputDate=InputDate;
		}
	}
}
