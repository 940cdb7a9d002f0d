package com.employee.sfpm.meter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.employee.sfpm.R;
import com.employee.sfpm.common.InstantAutoComplete;
import com.employee.sfpm.qrcode.CaptureActivity;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Searches meters by free text and opens one in MeterSearchInfo, either from a tapped row or from
 * an id of 36 or more characters typed or scanned into the field.
 */
public class MeterSearchList extends Activity {
	
	private InstantAutoComplete actv;
	private Button search;
	ListView lst;
	ListAdapter lstadapter;
	List<Meter> lstmeter = new ArrayList<Meter>();
	/**
	 * Read once in onCreate and sent with every search. Hashtable rejects null values, so loaddata
	 * needs this set.
	 */
	String UserOnlyid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meter_search_list);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		
		kehu_info kehuinfoinst = new kehu_info(this);
		UserOnlyid = kehuinfoinst.get_key("UserOnlyid");
		
		loadtitle();
		initContype();
	}
	
	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);

		Title.setText("表具查询");
		barback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		funcbtn.setVisibility(View.VISIBLE);
		funcbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// CaptureActivity hands the scanned id back as the result "result".
				Intent mainIntent = new Intent(MeterSearchList.this,CaptureActivity.class);
				MeterSearchList.this.startActivityForResult(mainIntent, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// the scanned id opens the meter, as on the field's Enter
		if (resultCode == RESULT_OK && data != null) {
			Intent mainIntent = new Intent(MeterSearchList.this,MeterSearchInfo.class);
			mainIntent.putExtra("Onlyid", data.getStringExtra("result"));
			MeterSearchList.this.startActivity(mainIntent);
		}
	}

	private void initContype() {
		actv = (InstantAutoComplete) findViewById(R.id.actv);
		search = (Button) this.findViewById(R.id.search);

		search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Empty text never reaches the server; the keyboard call below runs either way.
				if (!TextUtils.isEmpty(actv.getText())) {
					loaddata();
				}
				InputMethodManager imm = (InputMethodManager) 
						getSystemService(Context.INPUT_METHOD_SERVICE); //隐藏软键盘
				imm.hideSoftInputFromWindow(actv.getWindowToken(), 0);
			}

		});

		actv.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		
        actv.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        actv.setOnEditorActionListener(new OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a key-down event carrying ENTER gets here; an editor action delivered with a
                // null event is ignored.
                if (event!=null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                		&& event.getAction() == KeyEvent.ACTION_DOWN) {
                	// a scanned id of 36 or more characters opens the meter directly
                	if (actv.getText().toString().length() >= 36) {
                		String Onlyid = actv.getText().toString();
                		actv.setText("");
                		Intent mainIntent = new Intent(MeterSearchList.this,MeterSearchInfo.class);
                		mainIntent.putExtra("Onlyid", Onlyid);
        				MeterSearchList.this.startActivity(mainIntent);
        			} else {
        				// Shorter text runs the same server search as the button.
        				loaddata();
        			}
                }
                // Returning false leaves the event unconsumed, so the editor still applies its
                // default handling.
                return false;
            }
        });
	}

	/**
	 * Sends the field text and the user id as a "MeterSearchList" call and rebuilds the list from
	 * the returned rows. It runs on the calling thread and blocks until latch1, handed to the Soap
	 * call, reaches zero.
	 */
	private void loaddata() {
		final CountDownLatch latch1 = new CountDownLatch(1);

		@SuppressWarnings("unchecked")
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();

		csvmap1.put("searchCond", actv.getText().toString());
		csvmap1.put("useronlyid", UserOnlyid);

		Soap soapaction1 = new Soap(this, "MeterSearchList",
				CommonClass.soapStringFromHashTable(csvmap1), latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e) {
			// An interrupt only prints a trace, and the result is still read as it stands.
			e.printStackTrace();
		}

		// Cleared before refilling so the new rows replace the last search instead of adding to
		// it.
		lstmeter.clear();

		List<Hashtable<String, String>> commGetResults = CommonClass
				.getRowsFromSparseArray(soapaction1.getresult());

		for (int i = 0; i < commGetResults.size(); i++) {
			@SuppressWarnings("unchecked")
			Hashtable<String, String> row = commGetResults.get(i);

			// Every row must carry Onlyid, Bh, Mc, Sbcs and Lx; a missing key throws a
			// NullPointerException at toString().
			Meter meter = new Meter(row.get("Onlyid").toString(),
					row.get("Bh").toString(),
					row.get("Mc").toString(),
					row.get("Sbcs").toString(),
					row.get("Lx").toString()
					);

			lstmeter.add(meter);
		}

		// A new adapter is built for each search, so any earlier filter state is dropped.
		lstadapter = new ListAdapter(lstmeter, this);
		lst = (ListView) findViewById(R.id.comlst);
		lst.setAdapter(lstadapter);

	}

	/**
	 * Shows Meter rows and filters them by text found in Bh or Mc. The list it starts with is the
	 * activity's lstmeter itself, not a copy.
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
			TextView area = (TextView) convertView
					.findViewById(R.id.area);
			TextView state = (TextView) convertView
					.findViewById(R.id.state);
			TextView onlyid = (TextView) convertView
					.findViewById(R.id.onlyid);

			meterid.setText(c.Bh);
			metername.setText(c.Mc);
			area.setText(c.Sbcs);
			state.setText(c.Lx);
			onlyid.setText(c.Onlyid);
			
			// The click handler reads positions from the adapter's current list, so after
			// filtering they point at the filtered rows. An empty Onlyid opens nothing.
			lst.setOnItemClickListener(new OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long id) {
					String onlyid = list.get(position).Onlyid;
					
					if (onlyid.length() > 0){
					      Intent mainIntent = new Intent(MeterSearchList.this,MeterSearchInfo.class);
						  mainIntent.putExtra("Onlyid", onlyid);
						  MeterSearchList.this.startActivity(mainIntent);
					}
				}
			});
			
			return convertView;
		}

		public Filter getFilter() {
			if (filter == null) {
				// The filter keeps the list held when it is first requested, so each filtering
				// pass starts from that full list, not from an earlier result.
				filter = new MeterFilter(list);
			}

			return filter;
		}

		private class MeterFilter extends Filter {
			private List<Meter> original;

			public MeterFilter(List<Meter> list) {
				original = list;
			}

			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();

				// Null or empty text restores the full list.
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
				// Swaps in the result list while original stays as it was, so clearing the text
				// brings every row back.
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

		public Meter(String Onlyid,
				String Bh, String Mc,String Sbcs,String Lx) {
			this.Onlyid = Onlyid;
			this.Bh = Bh;
			this.Mc = Mc;
			this.Sbcs = Sbcs;
			this.Lx = Lx;
		}
	}
	
    
}
