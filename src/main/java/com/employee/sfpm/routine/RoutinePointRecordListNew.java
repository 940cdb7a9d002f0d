/*
 * Lists the inspection records of one scanned point. The "Onlyid" extra is sent as scanOnlyid in a
 * blocking RoutinePointRecordListNew SOAP call. A non-zero status shows the server's message and
 * closes the screen. Otherwise the first row supplies the room name, and every row is shown
 * through RecordAdapter.
 */
package com.employee.sfpm.routine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The inspection records of one point, named by the scanned code in the "Onlyid" extra
 * (DeskScanActivity), newest first, through the "RoutinePointRecordListNew" call.
 */
public class RoutinePointRecordListNew extends Activity {
	/**
	 * Stays null when the intent has no extras.
	 */
	private String scanOnlyid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_routine_point_record_list_new);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			scanOnlyid = extras.getString("Onlyid");
		}
		loadtitle();
		loaddata();
	}

	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		((TextView) titleBar.findViewById(R.id.bartitle)).setText("巡检记录");
		((ImageView) titleBar.findViewById(R.id.barback)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) titleBar.findViewById(R.id.funcbtn)).setVisibility(View.GONE);
	}

	private void loaddata() {
		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("scanOnlyid", scanOnlyid);
		Soap soapaction1 = new Soap(this, "RoutinePointRecordListNew",
				CommonClass.soapStringFromHashTable(csvmap1), latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Hashtable<String, String> getErrDes = CommonClass.getErrFromSparseArray(soapaction1.getresult());
		// Status other than "0": the server's describing text is shown and the screen closes
		// without a list.
		if (!"0".equals(getErrDes.get("status"))) {
			// not a point: say so and go back to scanning
			Toast.makeText(getApplicationContext(), getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		List<Hashtable<String, String>> rows = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
		// An empty result leaves the room name as laid out and the list empty.
		if (rows.size() > 0) {
			((TextView) findViewById(R.id.roomName)).setText(rows.get(0).get("roomName"));
		}
		((ListView) findViewById(R.id.comlst)).setAdapter(new RecordAdapter(rows, this));
	}

	/** Binds the record rows to routine_record_list_item. */
	private static class RecordAdapter extends BaseAdapter {
		/**
		 * COLUMNS and VIEWS are parallel: the value under COLUMNS[i] goes into the view with id
		 * VIEWS[i].
		 */
		private static final String[] COLUMNS = { "taskTime", "checkTime", "checkTimeEnd", "operator",
				"abnormal" };
		private static final int[] VIEWS = { R.id.taskTime, R.id.checkTime, R.id.checkTimeEnd,
				R.id.operator, R.id.abnormal };
		private final List<Hashtable<String, String>> list;
		private final Context context;

		RecordAdapter(List<Hashtable<String, String>> list, Context context) {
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
				// Inflates only when there is no recycled view; every column is rewritten below,
				// so reused rows show no stale text.
				convertView = LayoutInflater.from(context).inflate(R.layout.routine_record_list_item, null);
			}
			for (int i = 0; i < COLUMNS.length; i++) {
				((TextView) convertView.findViewById(VIEWS[i])).setText(list.get(position).get(COLUMNS[i]));
			}
			return convertView;
		}
	}
}
