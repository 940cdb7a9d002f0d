/*
 * Shows the service purchase orders for approval for the user stored in kehu_info and opens one
 * when it is tapped. onCreate reads UserOnlyid and sets up the title bar. onResume then calls
 * loaddata, which sends a Soap request with that id and waits on a CountDownLatch until the result
 * is ready. It then turns each result row into a SupplierOrder and binds the list through
 * ListAdapter. Because loaddata runs on every resume, the list is fetched again whenever the
 * screen returns to the front. A tap passes the order's Onlyid and mode to SupplierOrderInfo as
 * the extras "Onlyid" and "state".
 */
package com.employee.sfpm.supplierorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.employee.sfpm.set.kehu_info;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SupplierOrderManagement extends Activity {
	private ListView lst;
	private List<SupplierOrder> lstOrder = new ArrayList<SupplierOrder>();
	private ListAdapter lstadapter;
	/**
	 * User identifier read from kehu_info under the key UserOnlyid in onCreate and sent as the
	 * request parameter of the same name.
	 */
	private String UserOnlyid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier_order_management);
		kehu_info kehuinfo = new kehu_info(this);
		UserOnlyid=kehuinfo.get_key("UserOnlyid");
		
		loadtitle();
	}
	
	/**
	 * Sets up the shared title bar: back image, heading text, a back area that finishes the
	 * activity, and a function button that is hidden because this screen has no action for it.
	 */
	private void loadtitle(){
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView Title = (TextView)titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView)titleBar.findViewById(R.id.barback);
		Button funcbtn = (Button)titleBar.findViewById(R.id.funcbtn);
		ImageView barbackimg = (ImageView)titleBar.findViewById(R.id.barbackimg);
		barbackimg.setImageResource(R.drawable.button_return_normal);
		Title.setText("服务采购单审批");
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
		
		// A count of one means a single countDown releases the await below.
		CountDownLatch latch1 = new CountDownLatch(1); 
		Hashtable<String,String> csvmap1 = new Hashtable<String,String>();
		// If UserOnlyid is null, Hashtable.put throws a NullPointerException before any request is
		// sent.
		csvmap1.put("UserOnlyid", UserOnlyid);
		// Names the remote operation yupjtgetsordershlistM and serializes the single-entry table
		// into its request string through CommonClass.
		Soap soapaction1 = new Soap(this, "yupjtgetsordershlistM",
		CommonClass.soapStringFromHashTable(csvmap1),
		latch1);
		// start is called before await; in the other order the thread would block before the
		// request was ever launched.
		soapaction1.start();
		
		try {
			// Waits on the calling thread, here the main thread, until the latch passed to Soap
			// reaches zero, so the list is built only after the result is available.
			latch1.await();
		} catch (InterruptedException e) {
			// On interruption the trace is printed and execution goes on, so getresult is read
			// even though the request may not have finished.
			e.printStackTrace();
		}
		
		// Cleared before refilling because loaddata runs on every onResume; without it each return
		// to the screen would append duplicate rows.
		lstOrder.clear();
		// Converts the raw Soap result into one Hashtable per row, keyed by the column names that
		// the lookups below use.
		List<Hashtable<String, String>> commGetResults =
		CommonClass.getRowsFromSparseArray(soapaction1.getresult());
        for(int i=0;i<commGetResults.size();i++){
			Hashtable<String, String> row=commGetResults.get(i);
			// Every one of the six keys is required: if a row lacks one, row.get returns null and
			// toString throws a NullPointerException.
			SupplierOrder com = new SupplierOrder(row.get("Onlyid").toString(),row.get("orgname").toString(),row.get("id").toString(),row.get("OrderName").toString(),row.get("modename").toString(),row.get("mode").toString());
			
			lstOrder.add(com);
        }
		
        // A new adapter is built on each load and wraps lstOrder itself rather than a copy, so
        // later changes to lstOrder change what the adapter shows.
        lstadapter = new ListAdapter(lstOrder,SupplierOrderManagement.this);
        lst=(ListView)findViewById(R.id.supplierorderlist);
		
		lst.setAdapter(lstadapter);
		lstadapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onResume() {
		// Loading before super.onResume means the blocking request runs each time the activity
		// becomes visible, including the first time after onCreate.
		loaddata();
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.supplier_order_management, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed with no action; every other item goes to the default
			// handling.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Adapter over the SupplierOrder list; getFilter returns null, so implementing Filterable adds
	 * no filtering.
	 */
	private class ListAdapter extends BaseAdapter implements Filterable {
		private List<SupplierOrder>  list = new ArrayList<SupplierOrder>();
		private Context context;
	
		public ListAdapter(List<SupplierOrder> list, Context context) {
			this.list = list;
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
			// Inflates a fresh row on every call and ignores convertView, so rows are not reused
			// while scrolling.
			View view = LayoutInflater.from(context).inflate(R.layout.supplierorderitem, null);
			TextView Onlyid= (TextView) view.findViewById(R.id.Onlyid);
			TextView orgname = (TextView) view.findViewById(R.id.orgname);
			TextView id=  (TextView) view.findViewById(R.id.id);
			TextView OrderName=(TextView) view.findViewById(R.id.OrderName);
			TextView modename=(TextView) view.findViewById(R.id.modename);
			TextView mode=(TextView) view.findViewById(R.id.mode);
		
			final SupplierOrder c = list.get(position);
			Onlyid.setText(c.Onlyid);
			orgname.setText(c.orgname);
			id.setText(c.id);
			OrderName.setText(c.OrderName);
			modename.setText(c.modename);
			mode.setText(c.mode);
			
			// The listener is set on the whole ListView and replaced on each getView call; every
			// replacement acts the same because it reads the tapped position from the callback,
			// not from c.
			lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// This position parameter shadows getView's position, so the mode and Onlyid
					// sent on are those of the tapped row.
					String mode=list.get(position).mode;
					Intent mainIntent = new Intent(SupplierOrderManagement.this, SupplierOrderInfo.class);
					mainIntent.putExtra("Onlyid", list.get(position).Onlyid);
					mainIntent.putExtra("state", mode);
					SupplierOrderManagement.this.startActivity(mainIntent);
				}
			});

			return view;
		}
	}
	
	/**
	 * Row model holding the six string columns fetched for each order.
	 */
	private class SupplierOrder {
		public String Onlyid;
		public String  orgname;
		public String id;
		public String OrderName;
		public String modename;
		public String mode;
		
		public SupplierOrder(String Onlyid, String orgname, String id, String OrderName,String modename,String mode) {
			this.Onlyid=Onlyid;
			this.orgname=orgname;
			this.id=id;
			this.OrderName=OrderName;
			this.modename=modename;
			this.mode=mode;
		}
	}
}
