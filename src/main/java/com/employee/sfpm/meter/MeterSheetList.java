package com.employee.sfpm.meter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.common.InstantAutoComplete;
import com.employee.sfpm.qrcode.MeterActivity;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Lists the meters of one meter sheet, named by the "Onlyid" extra, and turns a scanned or typed
 * code into a meter record opened in MeterInfo.
 */
public class MeterSheetList extends Activity {

	ListView lst;
	ListAdapter lstadapter;
	List<Meter> lstmeter = new ArrayList<Meter>();
	private String UserOnlyid;
	/**
	 * Stays null without the "Onlyid" extra, and loaddata puts it into a Hashtable, which rejects
	 * null values.
	 */
	private String meterSheetOnlyid;
	TextView sheetid;
	private InstantAutoComplete actv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meter_sheet_list);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		kehu_info kehuinfoinst = new kehu_info(MeterSheetList.this);
		UserOnlyid = kehuinfoinst.get_key("UserOnlyid");

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.getString("Onlyid") != null)
				meterSheetOnlyid = extras.getString("Onlyid").toString();

		}

		loadtitle();
		// The list loads before the field is wired, so the first server call completes, blocking,
		// before the screen takes input.
		loaddata();
		
		actv = (InstantAutoComplete) findViewById(R.id.actv);

		actv.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		actv.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Fires on SEND, DONE, or an ENTER key press; on the key path only ACTION_DOWN
				// counts.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null
								&& KeyEvent.KEYCODE_ENTER == event
										.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {

					// Empty text sends nothing.
					if (actv.getText().toString().length() > 0) {
						
						String ScanOnlyid = actv.getText().toString();
						
						// Cleared before the call, so the next scan starts on an empty field
						// whatever the outcome.
						actv.setText("");

						final CountDownLatch latch1 = new CountDownLatch(1);

						@SuppressWarnings("unchecked")
						Hashtable<String, String> csvmap1 = new Hashtable<String, String>();

						csvmap1.put("scanOnlyid", ScanOnlyid);
						csvmap1.put("meterSheetOnlyid", meterSheetOnlyid);
						csvmap1.put("userOnlyid", UserOnlyid);

						// Blocks the calling thread until latch1, handed to the Soap call, reaches
						// zero.
						Soap soapaction1 = new Soap(MeterSheetList.this, "QRScanMeterRecord",
								CommonClass.soapStringFromHashTable(csvmap1),
								latch1);
						soapaction1.start();
						try {
							latch1.await();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						@SuppressWarnings("unchecked")
						Hashtable<String, String> getErrDes = CommonClass
								.getErrFromSparseArray(soapaction1.getresult());
						// A status of "0" means success. Any other status, a missing one included,
						// shows the server's "describing" text instead.
						if (!"0".equals(getErrDes.get("status"))){
							Toast.makeText(getApplicationContext(),
									getErrDes.get("describing"), Toast.LENGTH_SHORT)
									.show();
						} else {
							// On success at least one row must come back, and only the first row's
							// recorderOnlyid is used.
							List<Hashtable<String, String>> commGetResults = CommonClass
									.getRowsFromSparseArray(soapaction1.getresult());
							@SuppressWarnings("unchecked")
							Hashtable<String, String> row = commGetResults.get(0);
							Intent mainIntent = new Intent(MeterSheetList.this,
							 	MeterInfo.class);
							mainIntent.putExtra("Onlyid",row.get("recorderOnlyid").toString());
							MeterSheetList.this.startActivity(mainIntent);
						}
					}

				}
				// Returning false leaves the event unconsumed for the editor's default handling.
				return false;
			}
		});

	}

	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);

		Title.setText("抄表单");
		barback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		funcbtn.setVisibility(View.VISIBLE);
		// The sheet id goes to MeterActivity under the key "meterSheetOnlyid", not under "Onlyid"
		// as this screen receives it.
		funcbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(MeterSheetList.this,
						MeterActivity.class);
				mainIntent.putExtra("meterSheetOnlyid", meterSheetOnlyid);
				MeterSheetList.this.startActivity(mainIntent);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.meter_sheet_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed with no action.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Fetches the sheet's rows with a "MeterSheetList" call, blocking until latch1, handed to the
	 * Soap call, reaches zero.
	 */
	private void loaddata() {
		final CountDownLatch latch1 = new CountDownLatch(1);

		@SuppressWarnings("unchecked")
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();

		csvmap1.put("meterSheetOnlyid", meterSheetOnlyid);

		Soap soapaction1 = new Soap(this, "MeterSheetList",
				CommonClass.soapStringFromHashTable(csvmap1), latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Cleared before refilling so a reload replaces the rows instead of adding to them.
		lstmeter.clear();

		List<Hashtable<String, String>> commGetResults = CommonClass
				.getRowsFromSparseArray(soapaction1.getresult());

		// With no rows, the sheet number and the list view are left untouched.
		if (commGetResults.size() > 0) {

			sheetid = (TextView) findViewById(R.id.sheetid);
			// The sheet number shown comes from the first row only.
			sheetid.setText(commGetResults.get(0).get("sheetId").toString());

			for (int i = 0; i < commGetResults.size(); i++) {
				@SuppressWarnings("unchecked")
				Hashtable<String, String> row = commGetResults.get(i);

				// Each row must carry recorderOnlyid, meterId, meterName, meterArea and meterType;
				// a missing key throws at toString(). The recorderOnlyid value fills Onlyid.
				Meter meter = new Meter(row.get("recorderOnlyid").toString(),
						row.get("meterId").toString(), row.get("meterName")
								.toString(), row.get("meterArea").toString(),
						row.get("meterType").toString());
				lstmeter.add(meter);
			}

			lstadapter = new ListAdapter(lstmeter, MeterSheetList.this);
			lst = (ListView) findViewById(R.id.comlst);
			lst.setAdapter(lstadapter);

		}
	}

	/**
	 * Same display and filter as the search screen's adapter, but here tapping a row opens
	 * nothing.
	 */
	private class ListAdapter extends BaseAdapter implements Filterable {
		private Context context;
		private List<Meter> list;
		private MeterFilter filter;

		public ListAdapter(List<Meter> list, Context context) {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.meter_list_item, null);
			}

			Meter c = list.get(position);

			TextView meterid = (TextView) convertView
					.findViewById(R.id.meterid);
			TextView metername = (TextView) convertView
					.findViewById(R.id.metername);
			TextView area = (TextView) convertView.findViewById(R.id.area);
			TextView state = (TextView) convertView.findViewById(R.id.state);
			TextView onlyid = (TextView) convertView.findViewById(R.id.onlyid);

			meterid.setText(c.Bh);
			metername.setText(c.Mc);
			area.setText(c.Sbcs);
			state.setText(c.Lx);
			onlyid.setText(c.Onlyid);

			return convertView;
		}

		public Filter getFilter() {
			if (filter == null) {
				filter = new MeterFilter(list);
			}

			return filter;
		}

		/**
		 * Keeps the list held when first requested, so every pass filters that full list and a
		 * null or empty text restores it.
		 */
		private class MeterFilter extends Filter {
			private List<Meter> original;

			public MeterFilter(List<Meter> list) {
				original = list;
			}

			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();

				if ((constraint != null) && (constraint.length() != 0)) {
					List<Meter> mList = new ArrayList<Meter>();

					for (Meter c : original) {
						if (c.Bh.contains(constraint)) {
							mList.add(c);
						} else if (c.Mc.contains(constraint)) {
							mList.add(c);
						}
					}

					results.values = mList;
					results.count = mList.size();
				} else {
					results.values = original;
					results.count = original.size();
				}

				return results;
			}

			// 更新所过滤出来的内容并通知改变
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				list = (List<Meter>) results.values;

				ListAdapter.this.notifyDataSetChanged();
			}
		}
	}

	private class Meter {
		public String Onlyid;
		public String Bh;
		public String Mc;
		public String Sbcs;
		public String Lx;

		public Meter(String Onlyid, String Bh, String Mc, String Sbcs, String Lx) {
			this.Onlyid = Onlyid;
			this.Bh = Bh;
			this.Mc = Mc;
			this.Sbcs = Sbcs;
			this.Lx = Lx;
		}
	}

}
