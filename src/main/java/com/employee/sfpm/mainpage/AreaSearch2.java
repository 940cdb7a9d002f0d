/*
 * Lets the user pick a residential area belonging to a given organisation and returns it to the
 * caller. onCreate reads the "tag" and "OrgInfo" extras, and full_manger calls the AreaListNew
 * service with OrgInfo, waiting on a latch before filling lstArea. ListAdapter shows the rows, and
 * each edit to actv runs CommunityFilter, which keeps rows whose Name contains the typed text. A
 * tapped row is returned as AreaName and AreaOnlyid with RESULT_OK, and the activity then
 * finishes.
 */
package com.employee.sfpm.mainpage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.employee.sfpm.R;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class AreaSearch2 extends Activity {
	// 根据公司信息查询所属小区信息

	private static String is_Result;

	EditText actv;
	Button search;
	ListView lst;
	ListAdapter lstadapter;
	String useronlyid = "";
	String OrgInfo = "";
	private AlertDialog dialog;

	List<Area> lstArea = new ArrayList<Area>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_search2);
		is_Result = "";
		Bundle extras = getIntent().getExtras();
		// Without extras, OrgInfo stays "" and the service receives an empty organisation value.
		if (extras != null) {
			is_Result = extras.getString("tag");
			OrgInfo = extras.getString("OrgInfo");
		}
		SysApplication.getInstance().addActivity(this);
		// 当输入框获得焦点时屏幕上移
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// This call overrides the previous one. The combined flags keep the keyboard hidden at
		// start and pan the window when a field gains focus.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		useronlyid = new kehu_info(this).get_key("kehuid");
		actv = (EditText) findViewById(R.id.actv);
		search = (Button) findViewById(R.id.search);
		// Area rows are loaded once, here, before the text watcher is attached. Later input only
		// filters the loaded rows on the device.
		full_manger();

		actv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		// The attachment must follow full_manger, because the watcher calls lstadapter, which is
		// null until that method assigns it.
		actv.addTextChangedListener(filterTextWatcher);
	}

	private TextWatcher filterTextWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Filtering runs off the UI thread and the result is applied back on it, so each
			// keystroke triggers one asynchronous pass.
			lstadapter.getFilter().filter(s);
		}
	};

	private void full_manger() {
		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();

		// OrgInfo is the only request parameter, and it comes straight from the launching intent.
		csvmap1.put("OrgInfo", OrgInfo);

		Soap soapaction1 = new Soap(this, "AreaListNew",
				CommonClass.soapStringFromHashTable(csvmap1), latch1);
		soapaction1.start();

		try {
			// If the thread is interrupted, the trace is printed and the code goes on to read
			// soapaction1's result as it stands.
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		lstArea.clear();
		List<Hashtable<String, String>> commGetResults = CommonClass
				.getRowsFromSparseArray(soapaction1.getresult());
		for (int i = 0; i < commGetResults.size(); i++) {
			Hashtable<String, String> row = commGetResults.get(i);
			// Both the "Name" and "Onlyid" columns must be present, or toString throws
			// NullPointerException.
			Area com1 = new Area(row.get("Name").toString(), row.get("Onlyid")
					.toString());
			lstArea.add(com1);
		}
		// The adapter shares the lstArea instance as its initial list.
		lstadapter = new ListAdapter(lstArea, this);
		lst = (ListView) findViewById(R.id.comlst);
		lst.setAdapter(lstadapter);
	}

	/**
	 * list is what the ListView displays. It begins as lstArea and is swapped for each filtered
	 * subset, while CommunityFilter keeps the complete set.
	 */
	private class ListAdapter extends BaseAdapter implements Filterable {

		private List<Area> list;

		private Context context;

		private CommunityFilter filter;

		public ListAdapter(List<Area> list, Context context) {
			this.list = list;
			this.context = context;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = null;
			// A new row is inflated only when there is no recycled view to reuse.
			if (convertView == null) {
				view = LayoutInflater.from(context).inflate(R.layout.areaitem,
						null);
			} else {
				view = convertView;
			}
			final Area c = list.get(position);
			TextView commname = (TextView) view.findViewById(R.id.areaname);
			final TextView onlyid = (TextView) view
					.findViewById(R.id.areaonlyid);
			commname.setText(c.Name);
			onlyid.setText(c.Onlyid);

			// listView的每行item点击事件
			lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 获得选中项的小区信息
					String areaName = list.get(position).Name;
					String areaOnlyid = list.get(position).Onlyid;
					Intent resultIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("AreaName", areaName);
					bundle.putString("AreaOnlyid", areaOnlyid);
					resultIntent.putExtras(bundle);

					// 将结果返回
					setResult(Activity.RESULT_OK, resultIntent);
					finish();
				}
			});
			return view;
		}

		public Filter getFilter() {
			// The filter is created on first use with the list at that moment, which is the
			// unfiltered set, and it is reused for every later keystroke.
			if (filter == null) {
				filter = new CommunityFilter(list);
			}
			return filter;
		}

		private class CommunityFilter extends Filter {

			private List<Area> original;

			public CommunityFilter(List<Area> list) {
				original = list;
			}

			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();

				// Null or empty text returns the original full list.
				if (prefix == null || prefix.length() == 0) {
					results.values = original;
					results.count = original.size();
				} else {
					List<Area> mList = new ArrayList<Area>();
					for (Area c : original) {
						// The match is a case-sensitive substring test, not a prefix test. With
						// "北苑" and "苑北", typing "北" keeps both.
						if (c.Name.contains(prefix)) {
							mList.add(c);
						}
					}

					results.values = mList;
					results.count = mList.size();
				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// After the swap, getCount and getView work on the filtered subset until the next
				// filter pass.
				list = (List<Area>) results.values;
				notifyDataSetChanged();
			}
		}
	}

	private class Area {
		public String Name;
		public String Onlyid;

		public Area(String n, String i) {
			this.Name = n;
			this.Onlyid = i;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.area_search2, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is swallowed with no further action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
