/*
 * Lets the user pick a date and a start and end time, queries the GetMeetingRoomBookingQuery SOAP
 * operation for rooms in that slot, and lists each room with its booking state. onCreate fills the
 * three text fields from intent extras. loaddata then parses those fields into the
 * mYear..mEndMinute integers, runs the query while blocking, and rebuilds the list adapter.
 * Tapping a date or time row posts a message to dateandtimeHandler, which opens a picker. The
 * picker's listener stores the new value, reformats the field's text and calls loaddata again.
 * Choosing a free room returns the room and the slot to the caller with result code 20 and
 * finishes.
 */
package com.employee.sfpm.meeting;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.employee.sfpm.R;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class MeetingRoomSelect extends Activity {

	private TextView				conferencedate;
	private TextView				conferencestarttime;
	private TextView				conferenceendtime;
	private ImageView				icondate1;
	private ImageView				icondate2;
	private ImageView				icondate3;
	private RelativeLayout			dateselect;
	private RelativeLayout			starttimeselect;
	private RelativeLayout			endtimeselect;
	/**
	 * Date and time as picker integers. mMonth is zero-based, as DatePicker uses it, so the text
	 * month "03" is held as 2. All seven are overwritten from the text fields on every loaddata
	 * call.
	 */
	private int						mYear;
	private int						mMonth;
	private int						mDay;
	private int						mStartHour;
	private int						mStartMinute;
	private int						mEndHour;
	private int						mEndMinute;

	private List<MeetingRoomBook>	lstMeetingRoomBook	= new ArrayList<MeetingRoomBook>();
	private ListAdapter				lstadapter;
	private ListView				lst;
	/**
	 * Values passed in through intent extras; an absent extra leaves the empty string. MeetingDate
	 * and the two times are re-read from the text fields in loaddata, so once the screen is shown
	 * the fields are their source.
	 */
	private String					RoomOnlyid			= "";
	private String					MeetingOnlyid		= "";
	private String					MeetingDate			= "";
	private String					MeetingBeginTime	= "";
	private String					MeetingEndTime		= "";

	/**
	 * Dialog ids for showDialog. They are kept apart from the handler message codes below (0, 2,
	 * 3), which only choose which id to show.
	 */
	private static final int		DATE_DIALOG_ID		= 1;
	private static final int		START_TIME_DIALOG_ID	= 4;
	private static final int		END_TIME_DIALOG_ID	= 5;
	private static final int		SHOW_DATAPICK		= 0;
	private static final int		SHOW_TIMEPICK1		= 2;
	private static final int		SHOW_TIMEPICK2		= 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meetingroom_select);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		loadtitle();
		conferencedate = (TextView) findViewById(R.id.conferencedate);
		conferencestarttime = (TextView) findViewById(R.id.conferencestarttime);
		conferenceendtime = (TextView) findViewById(R.id.conferenceendtime);
		icondate1 = (ImageView) findViewById(R.id.icondate1);
		icondate2 = (ImageView) findViewById(R.id.icondate2);
		icondate3 = (ImageView) findViewById(R.id.icondate3);
		dateselect = (RelativeLayout) findViewById(R.id.row1);
		starttimeselect = (RelativeLayout) findViewById(R.id.row2);
		endtimeselect = (RelativeLayout) findViewById(R.id.row3);
		// Removing key listeners keeps the fields from being typed into. Their text then changes
		// only through the pickers and stays in the fixed format loaddata parses.
		conferencedate.setKeyListener(null);
		conferencestarttime.setKeyListener(null);
		conferenceendtime.setKeyListener(null);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.getString("RoomOnlyid") != null) {
				this.RoomOnlyid = extras.getString("RoomOnlyid");
			}
			if (extras.getString("MeetingOnlyid") != null) {
				this.MeetingOnlyid = extras.getString("MeetingOnlyid");
			}
			if (extras.getString("MeetingDate") != null) {
				this.MeetingDate = extras.getString("MeetingDate");
			}
			if (extras.getString("MeetingBeginTime") != null) {
				this.MeetingBeginTime = extras.getString("MeetingBeginTime");
			}
			if (extras.getString("MeetingEndTime") != null) {
				this.MeetingEndTime = extras.getString("MeetingEndTime");
			}
			// Extras go to the text fields rather than to the integers, because loaddata derives
			// the integers by parsing this text.
			this.conferencedate.setText(this.MeetingDate);
			this.conferencestarttime.setText(this.MeetingBeginTime);
			this.conferenceendtime.setText(this.MeetingEndTime);
		}
		loaddata();
	}

	/**
	 * 绑定TitleBar
	 */
	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);
		Title.setText("选择会议室");
		barback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		funcbtn.setVisibility(View.INVISIBLE);
	}

	/**
	 * 更新日期显示
	 */
	private void updateDateDisplay() {
		// Adds 1 back to the zero-based month and left-pads month and day to two digits, giving
		// yyyy-MM-dd. Month index 2 and day 7 become "03" and "07", which matches the substring
		// offsets loaddata reads.
		this.conferencedate.setText(new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
						.append("-").append((mDay < 10) ? "0" + mDay : mDay));
	}

	/**
	 * 更新时间显示
	 */
	private void updateStartTimeDisplay() {
		// Pads to HH:mm, so hour 9 and minute 5 become "09:05", the layout loaddata reads at
		// offsets 0-2 and 3-5.
		this.conferencestarttime.setText(new StringBuilder().append(mStartHour < 10 ? "0" + mStartHour : mStartHour).append(":")
						.append(mStartMinute < 10 ? "0" + mStartMinute : mStartMinute));
	}

	/**
	 * 更新时间显示
	 */
	private void updateEndTimeDisplay() {
		this.conferenceendtime.setText(new StringBuilder().append(mEndHour < 10 ? "0" + mEndHour : mEndHour).append(":")
						.append(mEndMinute < 10 ? "0" + mEndMinute : mEndMinute));
	}

	/**
	 * 日期控件的事件
	 */
	private DatePickerDialog.OnDateSetListener	mDateSetListener	= new DatePickerDialog.OnDateSetListener() {
																		public void onDateSet(
																						DatePicker view,
																						int year,
																						int monthOfYear,
																						int dayOfMonth) {
																			// The display is updated before loaddata runs,
																			// because loaddata reads the date back from the text
																			// field rather than from these integers.
																			mYear = year;
																			mMonth = monthOfYear;
																			mDay = dayOfMonth;
																			updateDateDisplay();
																			loaddata();
																		}
																	};

	/**
	 * 时间控件事件
	 */
	private TimePickerDialog.OnTimeSetListener	mStartTimeSetListener	= new TimePickerDialog.OnTimeSetListener() {
																			public void onTimeSet(
																							TimePicker view,
																							int hourOfDay,
																							int minute) {
																				mStartHour = hourOfDay;
																				mStartMinute = minute;
																				updateStartTimeDisplay();
																				loaddata();
																			}
																		};

	private TimePickerDialog.OnTimeSetListener	mEndTimeSetListener		= new TimePickerDialog.OnTimeSetListener() {
																			public void onTimeSet(
																							TimePicker view,
																							int hourOfDay,
																							int minute) {
																				mEndHour = hourOfDay;
																				mEndMinute = minute;
																				updateEndTimeDisplay();
																				loaddata();
																			}
																		};

	/**
	 * 异步显示
	 */
	Handler	dateandtimeHandler	= new Handler() {
									public void handleMessage(Message msg) {
										switch (msg.what) {
											case SHOW_DATAPICK:
												showDialog(DATE_DIALOG_ID);
												break;
											case SHOW_TIMEPICK1:
												showDialog(START_TIME_DIALOG_ID);
												break; 
											case SHOW_TIMEPICK2:
												showDialog(END_TIME_DIALOG_ID);
												break;
										}
									}
								};

	/**
	 * 日期控件
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog calls this only the first time each id is shown, and the dialog is then
		// cached. It starts from the values current at that moment, and the true flag gives
		// 24-hour time pickers.
		Dialog dialog = null;
		switch (id) {
			case DATE_DIALOG_ID:
				dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
				break;
			case START_TIME_DIALOG_ID:
				dialog = new TimePickerDialog(this, mStartTimeSetListener, mStartHour, mStartMinute, true);
				break;
			case END_TIME_DIALOG_ID:
				dialog = new TimePickerDialog(this, mEndTimeSetListener, mEndHour, mEndMinute, true);
				break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
			case DATE_DIALOG_ID:
				((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
				break;
			case START_TIME_DIALOG_ID:
				((TimePickerDialog) dialog).updateTime(mStartHour, mStartMinute);
				break;
			case END_TIME_DIALOG_ID:
				((TimePickerDialog) dialog).updateTime(mEndHour, mEndMinute);
				break;
		}
	}

	/**
	 * The date field must read yyyy-MM-dd and both time fields HH:mm, since fixed substrings are
	 * parsed as integers; "09:05" yields hour 9 and minute 5.
	 */
	private void loaddata() {
		this.MeetingDate = conferencedate.getText().toString();
		this.MeetingBeginTime = conferencestarttime.getText().toString();
		this.MeetingEndTime = conferenceendtime.getText().toString();
		this.mYear = Integer.parseInt(this.MeetingDate.substring(0, 4));
		this.mMonth = Integer.parseInt(this.MeetingDate.substring(5, 7)) - 1;
		this.mDay = Integer.parseInt(this.MeetingDate.substring(8, 10));
		this.mStartHour = Integer.parseInt(this.MeetingBeginTime.substring(0, 2));
		this.mStartMinute = Integer.parseInt(this.MeetingBeginTime.substring(3, 5));
		this.mEndHour = Integer.parseInt(this.MeetingEndTime.substring(0, 2));
		this.mEndMinute = Integer.parseInt(this.MeetingEndTime.substring(3, 5));
		// These listeners are set again on each call, and each one replaces the earlier one, so
		// only one is active per row.
		dateselect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATAPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});
		starttimeselect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_TIMEPICK1;
				dateandtimeHandler.sendMessage(msg);
			}
		});
		endtimeselect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_TIMEPICK2;
				dateandtimeHandler.sendMessage(msg);
			}
		});
		// The query runs on the Soap object's thread while await blocks this thread, here the UI
		// thread, until latch1 is counted down. getresult is read only after that point. An
		// interrupt is printed and the code carries on to read the result.
		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("MeetingDate", this.MeetingDate);
		csvmap1.put("MeetingBeginTime", this.MeetingBeginTime);
		csvmap1.put("MeetingEndTime", this.MeetingEndTime);
		// MeetingOnlyid is sent with the query alongside the slot.
		csvmap1.put("MeetingOnlyid", this.MeetingOnlyid);
		Soap	soapaction1 = new Soap(MeetingRoomSelect.this, "GetMeetingRoomBookingQuery", CommonClass.soapStringFromHashTable(csvmap1), latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The list is cleared and refilled in place, and the adapter is handed that same list
		// object, so the adapter and the activity field share one list.
		this.lstMeetingRoomBook.clear();
		List<Hashtable<String, String>> commGetResults = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
		for (int i = 0; i < commGetResults.size(); i++) {
			Hashtable<String, String> row = commGetResults.get(i);
			// Each row is expected to carry Onlyid, RoomName, IsBooked, Address and Color. Color
			// is read as hex digits without the leading '#', which getView adds before parsing.
			MeetingRoomBook com1 = new MeetingRoomBook(row.get("Onlyid").toString(), row.get("RoomName").toString(), row.get("IsBooked").toString(), row.get("Address").toString(), row.get("Color").toString());
			lstMeetingRoomBook.add(com1);
		}
		lstadapter = new ListAdapter(this.lstMeetingRoomBook, MeetingRoomSelect.this);
		lst = (ListView) findViewById(R.id.meetingroomsellist);
		lst.setAdapter(lstadapter);
		lstadapter.notifyDataSetChanged();
	}

	/**
	 * Holds one query row as the strings received, without conversion.
	 */
	private class MeetingRoomBook {

		public String	Onlyid;
		public String	RoomName;
		public String	IsBooked;
		public String	Address;
		public String	Color;

		public MeetingRoomBook(String Onlyid, String RoomName, String IsBooked, String Address, String Color) {
			this.Onlyid = Onlyid;
			this.RoomName = RoomName;
			this.IsBooked = IsBooked;
			this.Address = Address;
			this.Color = Color;
		}
	}

	private class ListAdapter extends BaseAdapter implements Filterable {

		private List<MeetingRoomBook>	list;

		private Context				context;

		public ListAdapter(List<MeetingRoomBook> list, Context context) {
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
			// Item ids are list positions, so they do not stay tied to a room across reloads.
			return position;
		}

		@Override
		public Filter getFilter() {
			return null;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			// Row views are recycled. Both branches below therefore set the status colour, the
			// button background and the click listener, so no state is carried over from another
			// room.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.meetingroom_select_item, null);
			}
			TextView typeimg = (TextView) view.findViewById(R.id.typeimg);
			TextView roomname = (TextView) view.findViewById(R.id.roomname);
			TextView orderstatue = (TextView) view.findViewById(R.id.orderstatue);
			TextView selbtn = (TextView) view.findViewById(R.id.selbtn);
			MeetingRoomBook c = list.get(position);
			typeimg.setText(c.Address);
			typeimg.setBackgroundDrawable(createRoundCornerShapeDrawable(40, 0, Color.parseColor("#" + c.Color)));
			roomname.setText(c.RoomName);
			orderstatue.setText(c.IsBooked);
			// A room is treated as taken, with its select handler removed, only when IsBooked
			// equals this literal. Any other value is treated as free.
			if ("已预约".equals(c.IsBooked)) {
				orderstatue.setTextColor(Color.parseColor("#D64734"));
				selbtn.setBackgroundDrawable(createRoundCornerShapeDrawable(5, 0, Color.parseColor("#D0CECE")));
				selbtn.setOnClickListener(null);
			}
			else {
				orderstatue.setTextColor(Color.parseColor("#009944"));
				selbtn.setBackgroundDrawable(createRoundCornerShapeDrawable(5, 0, Color.parseColor("#78C06E")));
				selbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Returns the room id and name under result code 20, together with the
						// slot integers as parsed on the last loaddata.
						Intent mainIntent = new Intent();
						mainIntent.putExtra("Onlyid", list.get(position).Onlyid);
						mainIntent.putExtra("RoomName", list.get(position).RoomName);
						mainIntent.putExtra("mYear", mYear);
						mainIntent.putExtra("mMonth", mMonth);
						mainIntent.putExtra("mDay", mDay);
						mainIntent.putExtra("mStartHour", mStartHour);
						mainIntent.putExtra("mStartMinute", mStartMinute);
						mainIntent.putExtra("mEndHour", mEndHour);
						mainIntent.putExtra("mEndMinute", mEndMinute);	
						setResult(20, mainIntent);
						finish();
					}
				});
			}
			// Set on the whole ListView from inside getView, so it is replaced each time a row is
			// drawn. The inner position parameter shadows the outer one and refers to the tapped
			// row, whose detail screen is opened with ShowButton "0".
			lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent mainIntent = new Intent(MeetingRoomSelect.this, MeetingRoomStatusDetail.class);
					mainIntent.putExtra("Onlyid", list.get(position).Onlyid);
					mainIntent.putExtra("ShowButton", "0");
					MeetingRoomSelect.this.startActivity(mainIntent);
				}
			});
			return view;
		}

	}

	/**
	 * The eight radii are the x and y radius of each of the four corners, all set to the same
	 * value. The RectF gives an inset of borderLength on each side for the inner rounded
	 * rectangle, whose corners use radius. With borderLength 0, as every caller here passes, outer
	 * and inner radii are equal and the inset is zero on all sides.
	 */
	public static ShapeDrawable createRoundCornerShapeDrawable(float radius, float borderLength, int borderColor) {
		ShapeDrawable sd = new ShapeDrawable();
		float[] outerRadii = new float[8];
		float[] innerRadii = new float[8];
		for (int i = 0; i < 8; i++) {
			outerRadii[i] = radius + borderLength;
			innerRadii[i] = radius;
		}
		sd = new ShapeDrawable(new RoundRectShape(outerRadii, new RectF(borderLength, borderLength, borderLength, borderLength), innerRadii));
		sd.getPaint().setColor(borderColor);
		return sd;
	}

}
