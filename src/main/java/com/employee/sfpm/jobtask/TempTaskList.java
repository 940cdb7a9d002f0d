/*
 * Shows the current user's history of posted requests as a tappable list. onCreate reads the
 * stored UserOnlyid, sets up the title bar, and then loadlist calls the PostedTaskHistory service
 * and waits for it to finish before building the list. Each returned row becomes a map whose keys
 * are bound to views in the item layout. Tapping a row opens TempTaskDetail and passes the onlyid
 * read back from that row's taskOnlyid view.
 */
package com.employee.sfpm.jobtask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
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

public class TempTaskList extends Activity {
	// 历史诉求列表

	private String UserOnlyid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temp_task_list);

		// This must be read before loadlist runs, because it is the only parameter sent with the
		// history request.
		UserOnlyid = new kehu_info(this).get_key("UserOnlyid");

		loadtitle();
		loadlist();

	}

	private void loadlist() {
		// The latch starts at 1 and is handed to Soap. The await below blocks the calling thread
		// until the count reaches zero, and here that thread is the one running onCreate.
		CountDownLatch latch = new CountDownLatch(1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();

		// 绑定传递的参数
		csvmap.put("UserOnlyid", UserOnlyid);
		// 绑定通讯类
		Soap soapaction = new Soap(this, "PostedTaskHistory",
				CommonClass.soapStringFromHashTable(csvmap), latch);
		// 开启服务
		soapaction.start();

		// 等待异步
		try {
			// If the wait is interrupted, the stack trace is printed and execution falls through
			// to read whatever result soapaction holds at that moment.
			latch.await();
		} catch (InterruptedException e) {

			e.printStackTrace();
		}

		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// 获取返回数据
		List<Hashtable<String, String>> getResults = CommonClass
				.getRowsFromSparseArray(soapaction.getresult());
		for (int i = 0; i < getResults.size(); i++) {
			Hashtable<String, String> row = getResults.get(i);
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("taskOnlyid", row.get("onlyid"));
			listItem.put("taskid", row.get("taskid"));
			// The server column is named "statue". It is stored under "status" so that it matches
			// the key in the adapter's from-array.
			listItem.put("status", row.get("statue"));
			// Only the first ten characters of postTime are kept. A value shorter than ten
			// characters throws StringIndexOutOfBoundsException, and a row without postTime throws
			// NullPointerException.
			listItem.put("tasktime", row.get("postTime").substring(0, 10));
			listItem.put("taskDetail", row.get("appealDesc"));
			listItems.add(listItem);
		}

		// The key array and the view id array are matched by index, so the i-th key fills the i-th
		// view. Both arrays must keep the same order and length.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,// 需要绑定的数据
				R.layout.temptask_listitem,// 每一行的布局
				// 动态数组中的数据源的键对应到定义布局的View中
				new String[] { "taskOnlyid", "taskid", "status", "tasktime",
						"taskDetail" }, new int[] { R.id.taskOnlyid,
						R.id.taskid, R.id.status, R.id.tasktime,
						R.id.taskdetail });
		ListView lst = (ListView) findViewById(R.id.temptasklist);
		lst.setAdapter(simpleAdapter);
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView onlyid = (TextView) view.findViewById(R.id.taskOnlyid);
				// The id comes from the rendered row view rather than from listItems, so it is
				// whatever SimpleAdapter bound to R.id.taskOnlyid for that row.
				String only_id = (String) onlyid.getText();
				Intent intent = new Intent();
				intent.setClass(TempTaskList.this, TempTaskDetail.class);
				intent.putExtra("onlyid", only_id);
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.temp_task_list, menu);
		return true;
	}

	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);
		Title.setText("历史诉求");
		barback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TempTaskList.this.finish();
			}
		});
		// INVISIBLE hides the function button but still reserves its space in the title bar
		// layout.
		funcbtn.setVisibility(View.INVISIBLE);
	}
}
