/*
 * Shows the transport phone book. On open, and on each search, it sends the search text and the
 * stored UserOnlyid to the GetTransportPhoneBookList SOAP method and waits for the reply on a
 * latch. It then rebuilds the contact list from the returned Name and PhoneNumber rows and binds
 * it to the ListView. Tapping a contact that has a number opens a confirm dialog that places a
 * call, and tapping one without a number shows a toast. It also holds a helper that sorts a
 * Hashtable's entries by integer value.
 */
package com.employee.sfpm.transport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.common.InstantAutoComplete;
import com.employee.sfpm.common.MyDialog;
import com.employee.sfpm.common.SystemCommon;
import com.employee.sfpm.common.TitleBar;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;
import com.employee.sfpm.struct.TransportContactItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class TransportContacts extends Activity {
	// 输入框
	private InstantAutoComplete actv;
	// 查询按钮
	private Button search;
	// ListView
	private ListView lst;
	// 联系人列表
	private List<TransportContactItem> lstContacts = new ArrayList<TransportContactItem>();
	// 适配器
	private TransportListAdapter lstadapter;
	// 用户ID
	private String UserOnlyid;
	private kehu_info keuinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transport_contacts);
		keuinfo = new kehu_info(TransportContacts.this);
		UserOnlyid = keuinfo.get_key("UserOnlyid");
		// initView must run before allContacts, because allContacts reads the text of the search
		// box that initView binds.
		initView();
		allContacts();// 显示所有运送通讯录
		// Keeps the keyboard hidden when the screen opens and lets the layout resize when the
		// keyboard does show.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * 绑定Id，添加监听
	 */
	private void initView() {
		TitleBar titlebar = (TitleBar) findViewById(R.id.titlebar);
		((TextView) titlebar.findViewById(R.id.bartitle))
				.setText("运送通讯录");
		((TextView) titlebar.findViewById(R.id.bartitle))
		.setTextColor(ContextCompat.getColor(this, R.color.status_text));
		titlebar.findViewById(R.id.barback).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		actv = (InstantAutoComplete) findViewById(R.id.transprot_search_editText);

		// 添加搜索按钮监听事件
		actv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search key reloads, and only when the text is not empty; other actions
				// do nothing, and returning false leaves the event unconsumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (!TextUtils.isEmpty(actv.getText())) {
						allContacts();
					}
					// 收起输入法
					InputMethodManager imm = (InputMethodManager) getSystemService(TransportContacts.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});
		
		search = (Button) findViewById(R.id.transprot_search);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both branches reload, so a click with an empty box sends an empty Query.
				if (TextUtils.isEmpty(actv.getText())) {
					allContacts();
				} else {
					allContacts();
				}
				// 收起输入法
				InputMethodManager imm = (InputMethodManager) getSystemService(TransportContacts.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(actv.getWindowToken(), 0);
			}

		});

	}
 
	@SuppressLint("NewApi")
	private void allContacts() {
		// 查询所有运送人员
		CountDownLatch valueLatch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("Query", actv.getText().toString());
		csvmap1.put("UserOnlyid", UserOnlyid);
		Soap soapaction1 = new Soap(TransportContacts.this,
				"GetTransportPhoneBookList",
				CommonClass.soapStringFromHashTable(csvmap1), valueLatch1);
		soapaction1.start();
		try {
			valueLatch1.await();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// 清空数据
		lstContacts.clear();
		List<Hashtable<String, String>> commGetResults = CommonClass
				.getRowsFromSparseArray(soapaction1.getresult());
		for (int i = 0; i < commGetResults.size(); i++) {
			Hashtable<String, String> row = commGetResults.get(i);
			// Each reply row becomes one item built from its Name and PhoneNumber fields, kept in
			// reply order.
			TransportContactItem tranCon = new TransportContactItem(row
					.get("Name").toString(), row.get("PhoneNumber").toString());
			lstContacts.add(tranCon);
		}
		// A new adapter and a new click listener are set on every reload.
		lstadapter = new TransportListAdapter(lstContacts, this);
		lst = (ListView) findViewById(R.id.tc_things);
		lst.setAdapter(lstadapter);
		
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes lstContacts directly, which matches the rows shown because the
				// adapter was built from this same list.
				final String phonecall = lstContacts.get(position)
						.getUserOnPhoneNumber();
				// An empty number shows a toast instead of the call dialog.
				if (phonecall.length() <= 0) {
					Toast.makeText(getApplicationContext(), "该联系人没有登记电话！",
							Toast.LENGTH_SHORT).show();
				} else {
					MyDialog.Builder builder = new MyDialog.Builder(
							TransportContacts.this);
					builder.setTitle("打电话").setMessage(phonecall)
							.setPositiveButton("确认", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 跳转到拨打电话页面
									Intent phoneIntent = new Intent(
											"android.intent.action.CALL",
											Uri.parse("tel:" + phonecall));
									SystemCommon.startCall(TransportContacts.this, phoneIntent);
								}
							}).setNegativeButton("取消", null).create().show();
				}
			}
		});
		lstadapter.notifyDataSetChanged();
	}

	/**
	 * 收起输入法
	 */
	protected void hideInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// peekDecorView returns null if the window has no decor view yet, and in that case nothing
		// is hidden.
		View v = getWindow().peekDecorView();
		if (null != v) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}

	}

	/**
	 * 按值（整数）升序排序
	 */
	public static Map.Entry[] SortByValue(Hashtable ht) {

		// Sorts an array copied from the entry set, so the table itself is not reordered. Each
		// value's toString must parse as an int, or Integer.parseInt throws NumberFormatException.
		// For example, {a=3, b=1} gives [b=1, a=3]. Ties keep the table's iteration order because
		// the object sort is stable.
		Set set = ht.entrySet();

		Map.Entry[] entries = (Map.Entry[]) set.toArray(new Map.Entry[set.size()]);

		Arrays.sort(entries, new Comparator() {

			public int compare(Object arg0, Object arg1) {
				int key1 = Integer.parseInt(((Map.Entry) arg0).getValue()
						.toString());
				int key2 = Integer.parseInt(((Map.Entry) arg1).getValue()
						.toString());
				return Integer.valueOf(key1).compareTo(key2);
			}
		});

		return entries;
	}

}
