/*
 * Shows the attendees of one meeting and lets the user call them. onCreate reads the meeting id,
 * the attendee id list and an edit flag from the intent extras, builds the title bar, then runs
 * loaddata. loaddata calls the GetMeetingAttendee Soap action and waits on a CountDownLatch, turns
 * each returned row into an Attendee and binds the list to a ListAdapter. The edit button opens
 * the person selector with request code 1200. onActivityResult swaps in the returned ids and
 * reloads, and the back arrow returns an attendance summary with result code 120.
 */
package com.employee.sfpm.meeting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.common.LoadImage;
import com.employee.sfpm.common.MyDialog;
import com.employee.sfpm.common.SystemCommon;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.pelretor.ShangOA.modules.funcition.select.SelectPersonActivity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

//与会人列表
public class ConferenceAttend extends Activity {
	private ListView lst;
	private ListAdapter lstadapter;
	/**
	 * These default to empty strings and are overwritten from the extras. AttendOnlyid is also
	 * replaced after person selection and is sent back to the caller on exit.
	 */
	private String MeetingOnlyid = "";
	private String AttendOnlyid = "";
	private String ShowEdit = "";
	private List<Attendee> lstAttendee = new ArrayList<Attendee>();
	LoadImage loadimage = new LoadImage();
	/**
	 * URL prefix read from a string resource in onCreate and put in front of every attendee's
	 * PhotoAddress.
	 */
	String httpadd = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conference_attend);
		httpadd = getResources().getString(R.string.httpheadAddress);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			MeetingOnlyid = extras.getString("MeetingOnlyid");
			AttendOnlyid = extras.getString("AttendOnlyid");
			ShowEdit = extras.getString("ShowEdit");
		}
		loadtitle();
		loaddata();
	}

	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);

		Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);
		Title.setText("与会人");
		barback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent mainIntent = new Intent();
				// Counts attendees whose IsAttend is exactly "参加"; every other value counts as
				// unconfirmed. With 5 attendees, 3 of them "参加", the extra reads "确认3人，未确认2人 ".
				int attendcount = 0;
				for (Attendee attendee : lstAttendee) {
					if ("参加".equals(attendee.IsAttend)) {
						attendcount++;
					}
				}
				int notattend = lstAttendee.size() - attendcount;
				mainIntent.putExtra("ShowAttende", "确认" + attendcount + "人，未确认"
						+ notattend + "人 ");
				mainIntent.putExtra("AttendOnlyid", AttendOnlyid);
				// The caller receives result code 120 with the summary and the current
				// AttendOnlyid, which may have been changed by editing.
				setResult(120, mainIntent);
				finish();
			}
		});
		// The edit button appears only when the ShowEdit extra equals "1"; any other value or a
		// missing extra hides it.
		if ("1".equals(ShowEdit)) {
			funcbtn.setVisibility(View.VISIBLE);
			funcbtn.setText("编辑与会人");
			funcbtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//跳转到选人界面
					// 从Activity中启动
					if (AttendOnlyid.length() > 0) {
						SelectPersonActivity.launchMe(
								ConferenceAttend.this, 1200, "", "",
								AttendOnlyid);
					} else {
						SelectPersonActivity.launchMe(
								ConferenceAttend.this, 1200, "", "", "");
					}

				}
			});
		} else {
			funcbtn.setVisibility(View.GONE);
		}
	}

	private void loaddata() {

		// await returns only once this latch, handed to Soap, reaches zero, so getresult is read
		// after the call has finished.
		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("MeetingOnlyid", MeetingOnlyid);
		// ASCII commas become full-width commas before sending, so "a,b" is sent as "a，b".
		csvmap1.put("LinkIDs", AttendOnlyid.toString().replace(",", "，"));
		Soap soapaction1 = new Soap(ConferenceAttend.this,
				"GetMeetingAttendee",
				CommonClass.soapStringFromHashTable(csvmap1), latch1);
		soapaction1.start();

		try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Clearing first means a reload after selection replaces the list rather than appending to
		// it.
		lstAttendee.clear();
		List<Hashtable<String, String>> commGetResults = CommonClass
				.getRowsFromSparseArray(soapaction1.getresult());

		for (int i = 0; i < commGetResults.size(); i++) {
			Hashtable<String, String> row = commGetResults.get(i);
			// Each row must supply all seven keys, since toString is called on every lookup.
			Attendee com1 = new Attendee(row.get("UserOnlyid").toString(),
					row.get("LinkID").toString(), row.get("Name").toString(),
					row.get("IsAttend").toString(), row.get(
							"ContactsTelephoneNum").toString(), row.get(
							"ContactsMobilephoneNum").toString(),
					row.get("PhotoAddress").toString());

			lstAttendee.add(com1);
		}

		// A fresh adapter is built on each load, wrapping the same lstAttendee list object.
		lstadapter = new ListAdapter(lstAttendee, ConferenceAttend.this);
		lst = (ListView) findViewById(R.id.attendeelist);
		lst.setAdapter(lstadapter);
		lstadapter.notifyDataSetChanged();

	}

	private class ListAdapter extends BaseAdapter implements Filterable {
		private Context context;

		public ListAdapter(List<Attendee> list, Context context) {
			this.list = list;
			this.context = context;
		}

		private List<Attendee> list;

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.conference_attend_item, null);
			ImageView mypic = (ImageView) view.findViewById(R.id.mypic);
			TextView attendee = (TextView) view.findViewById(R.id.attendee);
			ImageView confirmicon = (ImageView) view
					.findViewById(R.id.confirmicon);

			ImageView phoneicon = (ImageView) view.findViewById(R.id.phoneicon);

			Attendee c = list.get(position);

			// The view is tagged with the full photo URL that is queued to loadimage. The queued
			// tasks are started by doTask before the view is returned.
			mypic.setTag(httpadd + c.PhotoAddress);
			loadimage.addTask(httpadd + c.PhotoAddress, mypic);

			attendee.setText(c.Name);
			if ("参加".equals(c.IsAttend)) {
				confirmicon.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_join));
			} else {
				confirmicon.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_unconfirmed));
			}
			phoneicon.setImageDrawable(getResources().getDrawable(
					R.drawable.btn_phone_active));

			// The listener is set on the whole ListView, not on this row. Its position argument is
			// the clicked row, so it reads the right attendee from list.
			lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> adapterview, View view,
						int position, long id) {

					List<String> phonelist = new ArrayList<String>();
					// The telephone number is listed first, then the mobile number, and a number
					// that is blank after trim is skipped. For example, a blank telephone and a
					// non-empty mobile give a one-item list.
					if (list.get(position).ContactsTelephoneNum.trim().length() > 0) {
						phonelist.add(list.get(position).ContactsTelephoneNum);
					}
					if (list.get(position).ContactsMobilephoneNum.trim()
							.length() > 0) {
						phonelist.add(list.get(position).ContactsMobilephoneNum);
					}

					// With both numbers blank, only a toast is shown and no dialog opens.
					if (phonelist.size() <= 0) {
						Toast.makeText(getApplicationContext(), "该联系人没有联系电话！",
								Toast.LENGTH_SHORT).show();
					} else {
						// The array is final so the dialog callback can index it. The chosen entry
						// becomes a "tel:" URI on a CALL intent that is passed to
						// SystemCommon.startCall.
						final String[] strArr = phonelist.toArray(new String[0]);
						new MyDialog.Builder(ConferenceAttend.this)
								.setTitle(list.get(position).Name)
								.setSingleChoiceItems(strArr, 0,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												String phonecall = strArr[which];
												Intent phoneIntent = new Intent(
														"android.intent.action.CALL",
														Uri.parse("tel:"
																+ phonecall));
												SystemCommon.startCall(ConferenceAttend.this, phoneIntent);
											}

										})
								.setNegativeButton("取消",
										null)

								.listcreate().show();
					}
				}

			});

			loadimage.doTask();

			return view;
		}

		public Filter getFilter() {
			return null;
		}
	}

	/**
	 * Holds one attendee row. IsAttend is compared with "参加" to choose the icon and to count
	 * confirmations.
	 */
	private class Attendee {
		public String UserOnlyid = "";
		public String LinkID = "";
		public String Name = "";
		public String IsAttend = "";
		public String ContactsTelephoneNum = "";
		public String ContactsMobilephoneNum = "";
		public String PhotoAddress = "";

		public Attendee(String UserOnlyid, String LinkID, String Name,
				String IsAttend, String ContactsTelephoneNum,
				String ContactsMobilephoneNum, String PhotoAddress) {
			this.UserOnlyid = UserOnlyid;
			this.LinkID = LinkID;
			this.Name = Name;
			this.IsAttend = IsAttend;
			this.ContactsTelephoneNum = ContactsTelephoneNum;
			this.ContactsMobilephoneNum = ContactsMobilephoneNum;
			this.PhotoAddress = PhotoAddress;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 根据上面发送过去的请求码来区别

		if (Activity.RESULT_OK == resultCode
				&& 1200 == requestCode) {
			// The call returns early when no extras come back, so AttendOnlyid stays as it was.
			if (data == null || data.getExtras() == null) {
				return;
			}
			// 获取多选的选项的用户IDs
			String linkids = data.getExtras().get("user_onlyid").toString();
			AttendOnlyid = linkids;
			loaddata();
		}
	}
}
