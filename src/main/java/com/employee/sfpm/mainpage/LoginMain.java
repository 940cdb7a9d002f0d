/*
 * Builds the main screen from three inflated pages held by a ViewPager and a tab bar made from
 * TAB_TEXTS, where tab i and page i share an index. Tapping a tab moves the pager, and every page
 * change, swiped or tapped, recolours the icons through selectTab. The home grid maps positions to
 * HOME_ENTRIES. The contacts page loads the phone book from the server while the screen is being
 * created. The mine page shows the stored user info and opens settings screens, checks for updates
 * or exits all registered screens.
 */
package com.employee.sfpm.mainpage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.activity.ContactsDetail;
import com.employee.sfpm.common.MyDialog;
import com.employee.sfpm.common.SystemCommon;
import com.employee.sfpm.common.ViewsPagerAdapter;
import com.employee.sfpm.meeting.ConferenceManage;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;
import com.employee.sfpm.set.phoneinfoActivity;
import com.employee.sfpm.set.xyActivity;
import com.employee.sfpm.struct.Contacts;
import com.employee.sfpm.transport.TransportManage;
import com.pelretor.ShangOA.updateAPPService;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The main page after login: home (an entry for each module), contacts and mine, paged with a
 * tab bar below.
 */
public class LoginMain extends Activity {

	/** The home page's entries: the label shown and the screen it opens. */
	private static final Object[][] HOME_ENTRIES = {
		{ "通知公告", NoticeListActivity.class },
		// OA workflow
		{ "工作流程", com.employee.sfpm.activity.WorkFlow.class },
		// Tasks
		{ "任务管理", com.employee.sfpm.task.TaskManage.class },
		// Work orders
		{ "工单管理", com.employee.sfpm.jobtask.JobTaskManagement.class },
		{ "工单调度", com.employee.sfpm.jobtask.JobTaskDispatchList.class },
		// Meetings
		{ "会议管理", ConferenceManage.class },
		// Supervision, evaluation, expenses, purchase orders, documents
		{ "督办管理", com.employee.sfpm.upgrade.UpgradeManagement.class },
		{ "供应商评价", com.employee.sfpm.evaluation.EvaluationManagement.class },
		{ "报销查询", com.employee.sfpm.budget.ReimbursementSearchList.class },
		{ "服务采购单审批", com.employee.sfpm.supplierorder.SupplierOrderManagement.class },
		{ "发文", com.employee.sfpm.dispatch.DispatchManage.class },
		{ "管控手册", com.employee.sfpm.dispatch.ImportantDocManage.class },
		// Transport
		{ "运送管理", TransportManage.class },
		// QR scanner, medical waste, meters, devices
		{ "医废管理", com.employee.sfpm.medicalwaste.MedicalWasteManage.class },
		{ "表具查询", com.employee.sfpm.meter.MeterSearchList.class },
		{ "设备查询", com.employee.sfpm.device.DeviceSearchList.class },
		{ "扫一扫", com.employee.sfpm.qrcode.DeskScanActivity.class },
		{ "医废扫码", com.employee.sfpm.qrcode.MedicalWasteActivity.class },
		// Routine inspection
		// Market
		{ "市场管理", com.employee.sfpm.market.MarketManger.class },
	};

	/**
	 * The tab count comes from this array; TAB_ICONS needs one row per entry, and the pages are
	 * created in the same order.
	 */
	private static final String[] TAB_TEXTS = { "首页", "通讯录", "我的" };
	/**
	 * Column 0 is the normal icon and column 1 the active one; selectTab picks between them.
	 */
	private static final int[][] TAB_ICONS = {
		{ R.drawable.tab_home_normal, R.drawable.tab_home_active },
		{ R.drawable.tab_address_normal, R.drawable.tab_address_active },
		{ R.drawable.tab_my_normal, R.drawable.tab_my_active },
	};

	private ViewPager pager;
	/**
	 * Filled in onCreate with one inflated bar item per tab; selectTab reads them.
	 */
	private final View[] tabs = new View[TAB_TEXTS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_main);
		// Registering lets SysApplication.exit() finish this screen along with the others.
		SysApplication.getInstance().addActivity(this);

		LayoutInflater inflater = getLayoutInflater();
		// Page order must match TAB_TEXTS: index 0 is home, 1 is contacts, 2 is mine.
		final View[] pages = { inflater.inflate(R.layout.frontpage, null),
				inflater.inflate(R.layout.frontphone, null),
				inflater.inflate(R.layout.frontmine, null) };
		initHome(pages[0]);
		initContacts(pages[1]);
		initMine(pages[2]);

		pager = (ViewPager) findViewById(R.id.vPager);
		pager.setAdapter(new ViewsPagerAdapter(pages));
		// A limit equal to the page count keeps every page retained while another one is shown.
		pager.setOffscreenPageLimit(pages.length);

		LinearLayout bar = (LinearLayout) findViewById(R.id.buttonbar);
		for (int i = 0; i < tabs.length; i++) {
			final int index = i;
			// Inflated with the bar as parent but not attached, so its layout params come from the
			// bar; addView attaches it below.
			tabs[i] = inflater.inflate(R.layout.mytabhostitem, bar, false);
			((TextView) tabs[i].findViewById(R.id.tabtext)).setText(TAB_TEXTS[i]);
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only moves the pager; the icon change follows from onPageSelected.
					pager.setCurrentItem(index);
				}
			});
			bar.addView(tabs[i]);
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// onPageSelected fires only on a change, so the starting tab is highlighted here.
		selectTab(0);
	}

	private void selectTab(int position) {
		// Example: position 1 gives contacts its active icon, while home and mine get their normal
		// ones.
		for (int i = 0; i < tabs.length; i++) {
			((ImageView) tabs[i].findViewById(R.id.tabicon))
					.setImageResource(TAB_ICONS[i][i == position ? 1 : 0]);
		}
	}

	private void initHome(View page) {
		// Labels keep the order of HOME_ENTRIES, so a grid position indexes the same row that
		// holds its screen class.
		String[] labels = new String[HOME_ENTRIES.length];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = (String) HOME_ENTRIES[i][0];
		}
		GridView grid = (GridView) page.findViewById(R.id.gridView1);
		grid.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(LoginMain.this, (Class<?>) HOME_ENTRIES[position][1]));
			}
		});
	}

	/** The phone book: a row opens the contact's details. */
	private void initContacts(View page) {
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		// The stored user id is the only parameter of the phone book call.
		csvmap.put("UserOnlyid", new kehu_info(this).get_key("UserOnlyid"));
		final List<Contacts> contacts = new ArrayList<Contacts>();
		// This runs inside onCreate and call() waits on its latch, so the screen is not shown
		// until the phone book call returns.
		for (Hashtable<String, String> row : call("GetPhoneBookList", csvmap)) {
			// Server columns are read by name; a missing column leaves that field null.
			contacts.add(new Contacts(row.get("Onlyid"), row.get("ContactsOnlyid"),
					row.get("ContactsName"), row.get("OrgInfo"), row.get("PostInfo")));
		}
		ListView list = (ListView) page.findViewById(R.id.conlst);
		list.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return contacts.size();
			}

			@Override
			public Object getItem(int position) {
				return contacts.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused as is; every field below is set again, so no earlier
				// contact's text remains.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.contactsitem, parent, false);
				}
				// The badge shows the first character of the name, or nothing when the name is
				// empty.
				Contacts c = contacts.get(position);
				((TextView) convertView.findViewById(R.id.shortname))
						.setText(c.ContactsName.length() > 0 ? c.ContactsName.substring(0, 1) : "");
				((TextView) convertView.findViewById(R.id.name)).setText(c.ContactsName);
				((TextView) convertView.findViewById(R.id.job)).setText(c.OrgInfo + "  " + c.PostInfo);
				((TextView) convertView.findViewById(R.id.contactsonlyid)).setText(c.ContactsOnlyid);
				return convertView;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list holds exactly the shown rows in order, so the position maps straight to
				// the tapped contact.
				Contacts c = contacts.get(position);
				Intent intent = new Intent(LoginMain.this, ContactsDetail.class);
				intent.putExtra("Onlyid", c.Onlyid);
				intent.putExtra("ContactsOnlyid", c.ContactsOnlyid);
				startActivity(intent);
			}
		});
	}

	private void initMine(View page) {
		kehu_info info = new kehu_info(this);
		((TextView) page.findViewById(R.id.myinfoname)).setText(info.get_key("UserName"));
		((TextView) page.findViewById(R.id.myinfo))
				.setText(info.get_key("OrgInfo") + "  " + info.get_key("PostInfo"));
		openOnClick(page, R.id.LLo4, ChangePasswordActivity.class);
		openOnClick(page, R.id.LLo5, FeedBack.class);
		openOnClick(page, R.id.LLo6, phoneinfoActivity.class);
		openOnClick(page, R.id.LLo7, xyActivity.class);
		page.findViewById(R.id.LLo8).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkUpdate();
			}
		});
		page.findViewById(R.id.LLo9).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes every registered screen, which leaves the app.
				SysApplication.getInstance().exit();
			}
		});
	}

	/**
	 * Wires a row of the mine page to start one screen with no extras.
	 */
	private void openOnClick(View page, int id, final Class<?> screen) {
		page.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginMain.this, screen));
			}
		});
	}

	/** Offers the server's newer version, if there is one, and downloads it when accepted. */
	private void checkUpdate() {
		Hashtable<String, String> version = SystemCommon.checkVersion(this);
		// A versionCode of "0" is taken as a failed call rather than a real version.
		if ("0".equals(version.get("versionCode"))) {
			Toast.makeText(this, Soap.CONNECTION_ERROR, Toast.LENGTH_SHORT).show();
			return;
		}
		// Example: server version 13 against installed version 12 offers the update; 12 or lower
		// shows the up-to-date toast instead.
		if (Integer.parseInt(version.get("versionCode")) <= SystemCommon.getVersionCode(this)) {
			Toast.makeText(this, "已是最新版本", Toast.LENGTH_SHORT).show();
			return;
		}
		new MyDialog.Builder(this).setTitle("版本更新")
				.setMessage("发现新版本 " + version.get("versionName") + "，是否更新？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(LoginMain.this, updateAPPService.class);
						// The download URL joins the two string resources, base address first and
						// then the file name.
						intent.putExtra(updateAPPService.PARAM_NAME_DOWNLOAD_URL,
								getString(R.string.DOWNLOAD_ADDRESS) + getString(R.string.UPDATE_SERVERAPK));
						startService(intent);
					}
				}).setNegativeButton("取消", null).create().show();
	}

	private List<Hashtable<String, String>> call(String method, Hashtable<String, String> csvmap) {
		// A count of 1 means await() below blocks the calling thread until the latch handed to
		// Soap is counted down once.
		CountDownLatch latch = new CountDownLatch(1);
		Soap soap = new Soap(this, method, CommonClass.soapStringFromHashTable(csvmap), latch);
		soap.start();
		try {
			latch.await();
		} catch (InterruptedException e) {
			// An interrupt is only logged; the result is still read, whatever Soap holds by then.
			e.printStackTrace();
		}
		// Turns the raw result into one Hashtable per row, keyed by column name.
		return CommonClass.getRowsFromSparseArray(soap.getresult());
	}

	/** Back leaves the app: every registered screen closes, the splash below included. */
	@Override
	public void onBackPressed() {
		SysApplication.getInstance().exit();
	}
}
