/*
 * Shows the signed-in user's list of issued documents and opens DispatchDetail for the tapped row.
 * loaddata sends a GetDocumentList Soap call keyed by the user id from kehu_info and waits on a
 * CountDownLatch until it finishes. It then turns each returned row into a DispatchInfo in the
 * shared lstDispatchinfo list and binds a new ListAdapter to the list view. Each row's icon
 * address is the base address read in onCreate plus the row's DocIcon. loaddata runs from onCreate
 * and again from every onResume.
 */
package com.employee.sfpm.dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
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

public class DispatchManage extends Activity {
	private ListView lst;
	private ListAdapter lstadapter;
	private String UserOnlyid = "";
	String httpadd;
	/**
	 * Shared by every row: each getView call queues that row's icon with addTask and then calls
	 * doTask.
	 */
	LoadImage loadimage = new LoadImage();
	/**
	 * Cleared and refilled on each load; the adapter keeps a reference to this same list object,
	 * so rows read the latest load.
	 */
	private List<DispatchInfo> lstDispatchinfo = new ArrayList<DispatchInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 关闭标题
		setContentView(R.layout.dispatch_list);
		// loaddata only sends a request when this id has at least one character.
		UserOnlyid = new kehu_info(DispatchManage.this).get_key("UserOnlyid");
		httpadd = getString(R.string.httpImageAddress);
		loadtitle();
		loaddata();
	}

	@Override
	protected void onResume() {

		// Refreshes the list each time the activity returns to the foreground, for example after
		// DispatchDetail; on first start this follows the call already made in onCreate.
		loaddata();
		super.onResume();
	}

	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		Title.setText("发文");
		barback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Starts the Soap thread and blocks the calling thread until the latch is counted down, then
	 * rebuilds the list from the rows in the result.
	 */
	private void loaddata() {
		if (UserOnlyid.length() > 0) {
			final CountDownLatch latch1 = new CountDownLatch(1);
			Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
			csvmap1.put("UserOnlyid", UserOnlyid);
			Soap soapaction1 = new Soap(DispatchManage.this,
					"GetDocumentList", CommonClass.soapStringFromHashTable(csvmap1),
					latch1);
			soapaction1.start();
			try {
				// If the wait is interrupted, the stack trace is printed and the code still reads
				// whatever getresult holds at that moment.
				latch1.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Clearing here, after the result has arrived, makes each reload replace the rows
			// rather than add to them.
			lstDispatchinfo.clear();
			List<Hashtable<String, String>> commGetResults
				= CommonClass.getRowsFromSparseArray(soapaction1.getresult());

			for (int i = 0; i < commGetResults.size(); i++) {
				Hashtable<String, String> row = commGetResults.get(i);

				DispatchInfo com1 = new DispatchInfo(
						row.get("Onlyid").toString(),
						row.get("DocIcon").toString(),
						row.get("DocID").toString(),
						row.get("DocTitle").toString(),
						row.get("DocDate").toString(),
						row.get("IsReceive").toString());
				lstDispatchinfo.add(com1);
			}
			// Each load builds a new adapter over the same list object and rebinds it to the list
			// view.
			lstadapter = new ListAdapter(lstDispatchinfo, DispatchManage.this);
			lst = (ListView) findViewById(R.id.dispatchlv);
			lst.setAdapter(lstadapter);
			lstadapter.notifyDataSetChanged();
		}
	}

	/**
	 * One list row holding the six strings of one returned row; Onlyid is sent to DispatchDetail
	 * and IsReceive selects the state icon.
	 */
	private class DispatchInfo {
		public String Onlyid = "";

		public String DocIcon = "";

		public String DocID = "";

		public String DocTitle = "";

		public String DocDate = "";

		public String IsReceive = "";

		public DispatchInfo(String Onlyid, String DocIcon, String DocID,
				String DocTitle, String DocDate, String IsReceive) {

			this.Onlyid = Onlyid;
			this.DocIcon = DocIcon;
			this.DocID = DocID;
			this.DocTitle = DocTitle;
			this.DocDate = DocDate;
			this.IsReceive = IsReceive;
		}
	}

	private class ListAdapter extends BaseAdapter {

		// 定义Context对象,负责获取XML中的资源
		private Context context = null;
		private List<DispatchInfo> list = null;

		public ListAdapter(List<DispatchInfo> list, Context context) {
			super();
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
			if (convertView == null) {
				// 如果缓存convertView为空,则重新渲染
				convertView = LayoutInflater.from(context).inflate(
						R.layout.dispatch_list_item, null);
			}

			ImageView dispatch_state = (ImageView) convertView
					.findViewById(R.id.dispatch_state);
			TextView dispatch_title = (TextView) convertView
					.findViewById(R.id.dispatch_title);
			TextView dispatch_no = (TextView) convertView
					.findViewById(R.id.dispatch_no);
			TextView dispatch_time = (TextView) convertView
					.findViewById(R.id.dispatch_time);
			ImageView stateicon = (ImageView) convertView
					.findViewById(R.id.stateicon);

			// 获取当前项的对象
			DispatchInfo c = list.get(position);

			// 显示图片
			loadimage.addTask(httpadd+ c.DocIcon, dispatch_state);
			// The tag records which icon address this view was last bound to.
			dispatch_state.setTag(httpadd+ c.DocIcon);

			// 显示标题
			dispatch_title.setText(c.DocTitle);

			// 显示公文编号
			dispatch_no.setText(c.DocID);

			// 显示时间
			dispatch_time.setText(c.DocDate);

			//显示状态信息
			if ("已签收".equals(c.IsReceive)) {
				stateicon.setBackgroundResource(R.drawable.icon_yet);
			} else {
				stateicon.setBackgroundResource(R.drawable.icon_not);
			}

			// The listener is set on the whole list rather than on the row and is replaced on
			// every bind. The click's own position parameter hides the bound position, so the
			// tapped item decides which Onlyid is sent.
			lst.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long arg3) {
					Intent mainIntent = new Intent(DispatchManage.this,
							DispatchDetail.class);
					mainIntent.putExtra("Onlyid", list.get(position).Onlyid);
					startActivity(mainIntent);
				}

			});

			loadimage.doTask();
			return convertView;
		}

	}
}
