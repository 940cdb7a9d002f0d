/*
 * Lists the handling records of one task. The task id comes from the "Onlyid" extra, and loaddata
 * sends a TaskOperatorList SOAP request, waits for it, turns each returned row into a TaskDo and
 * shows them through ListAdapter. Tapping an item opens JobTaskDoDetail with that record's onlyid.
 * lstTaskDo is shared by the activity and the adapter, which reads it directly.
 */
package com.employee.sfpm.jobtask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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

import com.employee.sfpm.R;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.struct.TaskDo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class JobTaskDoList extends Activity {
	private ListAdapter lstadapter;
	private ListView lst;
	/**
	 * Backing list that the adapter reads directly; loaddata clears and refills it before creating
	 * the adapter.
	 */
	private List<TaskDo> lstTaskDo = new ArrayList<TaskDo>();
	private String TaskOnlyid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jobtaskdolist);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			TaskOnlyid = extras.getString("Onlyid");
		}
		loadtitle();
		loaddata();
	}

	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);
		Title.setText("处理情况");
		barback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		funcbtn.setVisibility(View.GONE);
	}

	private void loaddata() {
		final CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("taskOnlyid", TaskOnlyid);
		Soap soapaction1 = new Soap(this, "TaskOperatorList", CommonClass.soapStringFromHashTable(csvmap1), latch1);
		soapaction1.start();
		try {
			// Blocks onCreate until latch1, which only the Soap request holds, is counted down.
			// After an interruption the result is still read.
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Cleared so that a repeated load does not append to the rows of an earlier one.
		lstTaskDo.clear();
		List<Hashtable<String, String>> commGetResults = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
		for (int i = 0; i < commGetResults.size(); i++) {
			Hashtable<String, String> row = commGetResults.get(i);
			// Every row must carry all five keys, since toString is called on each value.
			TaskDo com1 = new TaskDo(row.get("onlyid").toString(), row.get("operType").toString(), row.get("operator").toString(), row.get("operDesc").toString(), row.get("operTime").toString());
			lstTaskDo.add(com1);
		}
		lstadapter = new ListAdapter(lstTaskDo, this);
		lst = (ListView) findViewById(R.id.taskdolist);
		lst.setAdapter(lstadapter);
		lstadapter.notifyDataSetChanged();
	}

	/**
	 * Wraps the activity's list. Positions double as item ids, and getFilter returns null, so no
	 * filtering is offered.
	 */
	private class ListAdapter extends BaseAdapter implements Filterable {
		private List<TaskDo> list;
		private Context context;

		public ListAdapter(List<TaskDo> list, Context context) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and does not reuse convertView.
			View v = LayoutInflater.from(context).inflate(R.layout.jobtaskdoitem, null);
			TextView typeimg = (TextView) v.findViewById(R.id.typeimg);
			TextView taskinfo = (TextView) v.findViewById(R.id.ApprovalLink);
			TextView oper = (TextView) v.findViewById(R.id.Approver);
			TextView datetimed = (TextView) v.findViewById(R.id.datetimed);
			TextView datetimet = (TextView) v.findViewById(R.id.datetimet);

			TaskDo c = list.get(position);
			typeimg.setText(c.operType);
			taskinfo.setText(c.operDesc);
			oper.setText(c.operator);
			// Splits on a single space. For example "D T" puts D in datetimed and T in datetimet.
			// Without a space the whole value goes to datetimed, and datetimet keeps its layout
			// text.
			String[] timeary = c.operTime.split(" ");
			if (timeary.length > 1) {
				datetimed.setText(timeary[0]);
				datetimet.setText(timeary[1]);
			} else if (timeary.length == 1) {
				datetimed.setText(timeary[0]);
			}
			// Each getView call replaces the list's click listener with an equivalent one. The
			// handler uses the clicked position it is passed, which shadows the outer position.
			lst.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent mainIntent = new Intent(JobTaskDoList.this, JobTaskDoDetail.class);
					mainIntent.putExtra("Onlyid", list.get(position).onlyid);
					startActivity(mainIntent);
				}
			});
			return v;
		}

		@Override
		public Filter getFilter() {
			return null;
		}
	}

}
