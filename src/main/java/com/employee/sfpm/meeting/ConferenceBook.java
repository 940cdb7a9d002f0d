/*
 * Lets the user book a meeting by collecting a title, type, content, date, start and end time,
 * room and attendees, then sending them all in one InsertMeeting SOAP call. onCreate reads the
 * current user and any room passed in, fetches meeting types with a blocking GetMeetingType call,
 * binds the views and fills in a default date and times. The date and time rows post a message to
 * a Handler that opens managed picker dialogs. The pickers' listeners write into the shared fields
 * mYear through mEndMinute and refresh the matching text. Room and attendee choices come back
 * through onActivityResult, and the post button checks the shown text and fields before
 * submitting.
 */
package com.employee.sfpm.meeting;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.common.MyDialog;
import com.employee.sfpm.common.MyEditText;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;
import com.pelretor.ShangOA.modules.funcition.select.SelectPersonActivity;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ConferenceBook extends Activity{
	private RelativeLayout typeselect,dateselect,starttimeselect,endtimeselect,meetingroomselect,attendeeselect;
	private MyEditText conferencetitle,conferencedetail;

	private TextView conferencetype,conferencedate,conferencestarttime,conferenceendtime,conferenceaddress,conferenceperson;
	private ImageView iconconferencetype,icondate1,icondate2,icondate3;
	private Button btn_post;
	
	/**
	 * Empty until a room arrives from the launching intent or from MeetingRoomSelect; the post
	 * button refuses to submit while it is empty.
	 */
	private String  RoomOnlyid="";
	private String  RoomName="";
	private String  PromoterOnlyid="";
	/**
	 * Attendee ids as returned by the person picker. Empty means none are chosen, which blocks
	 * posting; when set, they are handed back to the picker.
	 */
	private String  AttendOnlyid="";
	/**
	 * Holds the id of the chosen type, not its display name, and stays empty until a type row is
	 * clicked.
	 */
	private String  MeetingType="";
	/**
	 * Maps each type name to its id and is filled once by initContype; a later row with the same
	 * name replaces the earlier id.
	 */
	private Hashtable<String,String> contType=new Hashtable<String,String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conference_book);

		// The next call replaces this mode, so only the combined flags of the following line take
		// effect.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 默认隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//软键盘弹出输入法不遮住输入框
		
		kehu_info ku=new kehu_info(ConferenceBook.this); 
		// Sent as PromoterOnlyid when the meeting is posted.
		PromoterOnlyid = ku.get_key("UserOnlyid");
		
		Bundle extra=this.getIntent().getExtras(); 
		if(extra!= null)
		{
			// A room id and name passed by the caller preselect the room; initView shows the name.
			if(extra.getString("Onlyid")!=null) 
			{
				  RoomOnlyid= extra.getString("Onlyid").toString();
			}
			if(extra.getString("RoomName")!=null) 
			{
				RoomName= extra.getString("RoomName").toString();
			}
		}

		// Order matters: initContype fills contType before any type can be picked, and initView
		// binds the text views that the set methods write into. setEndTime must follow
		// setStartTime because it compares against the mDay that setStartTime stores.
		loadtitle();
		initContype();
		initView();
		setDate();
		setStartTime();
		setEndTime();
		
	}
	//日期、时间
	private int mYear;
	/**
	 * Uses Calendar.MONTH numbering, with 0 for January; only the display adds 1.
	 */
	private int mMonth;
	private int mDay;
	private int mStartHour;
	private int mStartMinute;
	private int mEndHour;
	private int mEndMinute;
	private static final int DATE_DIALOG_ID = 1,START_TIME_DIALOG_ID=4,END_TIME_DIALOG_ID=5;//对话框ID
	/**
	 * Values for Message.what; dateandtimeHandler turns each one into the matching dialog id.
	 */
	private static final int SHOW_DATAPICK = 0,SHOW_TIMEPICK1 = 2,SHOW_TIMEPICK2 = 3;//消息标志位

	//设置日期
	private void setDate() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// display the current date
		updateDateDisplay();
	}
	
	private void updateDateDisplay() {
		// Month and day are padded to two digits, so mMonth 2 and mDay 5 give the suffix -03-05.
		conferencedate.setText(
				new StringBuilder()
				.append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append(
						(mDay < 10) ? "0" + mDay : mDay));
	}
	
	// 默认开始时间为一小时后的整点
	private void setStartTime() {
		final Calendar c = Calendar.getInstance();
		// Adding an hour can roll over midnight, so the date is taken from the same calendar. At
		// 23:40 the start becomes 00:00 on the next day.
		c.add(Calendar.HOUR_OF_DAY, 1);
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();
		mStartHour = c.get(Calendar.HOUR_OF_DAY);
		// Minutes are dropped so the start falls on the hour; at 14:50 an hour later is 15:50,
		// shown as 15:00.
		mStartMinute = 0;
		updateStartTimeDisplay();
	}
	
	private void updateStartTimeDisplay() {
		// Hour and minute are each padded to two digits, so 9 and 5 show as 09:05.
		conferencestarttime.setText(new StringBuilder().append((mStartHour < 10) ? "0" + mStartHour : mStartHour).append(":").append((mStartMinute < 10) ? "0" + mStartMinute : mStartMinute));
	}
	
	// 默认结束时间为两小时后的整点
	private void setEndTime() {
		final Calendar c = Calendar.getInstance();
		// At 9:25 the start is 10:00 and the end is 11:00. At 22:10 the end would wrap past
		// midnight, so it is held at 23:59 on the start's date.
		c.add(Calendar.HOUR_OF_DAY, 2);
		// Two consecutive days never share a day of month, so this also catches month and year
		// rollover. When the start has already crossed midnight, as at 23:40, both times fall on
		// the next day and the end becomes 01:00.
		if (c.get(Calendar.DAY_OF_MONTH) != mDay) {
			mEndHour = 23;
			mEndMinute = 59;
		} else {
			mEndHour = c.get(Calendar.HOUR_OF_DAY);
			mEndMinute = 0;
		}
		updateEndTimeDisplay();
	}
	
	private void updateEndTimeDisplay() {
		conferenceendtime.setText(new StringBuilder().append((mEndHour < 10) ? "0" + mEndHour : mEndHour).append(":").append((mEndMinute < 10) ? "0" + mEndMinute : mEndMinute));
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener =
			new DatePickerDialog.OnDateSetListener() {
		
		// monthOfYear arrives 0-based, which matches mMonth.
		public void onDateSet(DatePicker view, int year, 
				int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};
	  //开始时间
	private TimePickerDialog.OnTimeSetListener mStartTimeSetListener = 
		new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Stored as is; onPrepareDialog restores it the next time this picker opens.
			mStartHour = hourOfDay;
			mStartMinute = minute;
			updateStartTimeDisplay();
		}
	};

		 //结束时间
	private TimePickerDialog.OnTimeSetListener mEndTimeSetListener = 
		new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mEndHour = hourOfDay;
			mEndMinute = minute;
			updateEndTimeDisplay();
		}
	};
	
	/**
	 * Created while the activity is constructed on the main thread, so showDialog runs on that
	 * thread. Each clickable row posts one message here instead of opening its dialog directly.
	 */
	Handler dateandtimeHandler = new Handler() {
		public void handleMessage(Message msg) {
		 switch (msg.what) { // 判断标志位
		 case SHOW_DATAPICK: {
			 ConferenceBook.this.showDialog(DATE_DIALOG_ID);
		 	}
		 	break;
		 case SHOW_TIMEPICK1: {
			 ConferenceBook.this.showDialog(START_TIME_DIALOG_ID);
		 	}
		 	break;
		 case SHOW_TIMEPICK2: {
			 ConferenceBook.this.showDialog(END_TIME_DIALOG_ID);
			}
		 	break;
		 default:
		 	break;
		 	}
		 }
	};
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog calls this only the first time each id is used; the activity caches and
		// reuses the dialog. Both time pickers use 24-hour mode, and an unknown id yields null.
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this,
					mDateSetListener,
					mYear, mMonth, mDay);
		case START_TIME_DIALOG_ID:
			return new TimePickerDialog(this,
					mStartTimeSetListener,
					mStartHour, mStartMinute, true);
		case END_TIME_DIALOG_ID:
			return new TimePickerDialog(this,
					mEndTimeSetListener,
					mEndHour, mEndMinute, true);
		}
		return null;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs before every showing and pushes the current fields into the cached dialog. Values
		// changed elsewhere, such as by a room result, then appear in the picker.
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
	
	private void initContype() {
		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String,String> csvmap1 = new Hashtable<String,String>();
		// GetMeetingType takes no parameters, so an empty table is serialized.
		Soap soapaction1 =	new Soap(ConferenceBook.this,"GetMeetingType",CommonClass.soapStringFromHashTable(csvmap1),latch1);
		soapaction1.start();
		// Blocks the calling thread, here the main thread during onCreate, until the latch handed
		// to the Soap object reaches zero. An interrupt is only printed, and the result is read
		// anyway.
		try { latch1.await(); } catch (InterruptedException e) { e.printStackTrace(); }

		List<Hashtable<String,String>> commGetResults = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
		for (int i=0;i<commGetResults.size();i++)
		{
			Hashtable<String,String> row = commGetResults.get(i);
			// A row lacking Name or Onlyid throws a NullPointerException at toString.
			contType.put(row.get("Name").toString(), row.get("Onlyid").toString());
		}
	}
	
	//初始化页面
	private void initView() {
		conferencetitle =(MyEditText) findViewById(R.id.conferencetitle);
		conferencetype =(TextView) findViewById(R.id.conferencetype);
		conferencedetail =(MyEditText) findViewById(R.id.conferencedetail);
		conferencedate =(TextView) findViewById(R.id.conferencedate);
		conferencestarttime =(TextView) findViewById(R.id.conferencestarttime);
		conferenceendtime =(TextView) findViewById(R.id.conferenceendtime);
		conferenceaddress =(TextView) findViewById(R.id.conferenceaddress);
		conferenceperson =(TextView) findViewById(R.id.conferenceperson);
		
		iconconferencetype = (ImageView) findViewById(R.id.iconconferencetype);       
		icondate1 = (ImageView) findViewById(R.id.icondate1);	
		icondate2 = (ImageView) findViewById(R.id.icondate2);	
		icondate3 = (ImageView) findViewById(R.id.icondate3);
		
		typeselect = (RelativeLayout) findViewById(R.id.row2); 
		dateselect = (RelativeLayout) findViewById(R.id.row4);
		starttimeselect = (RelativeLayout) findViewById(R.id.row5);
		endtimeselect = (RelativeLayout) findViewById(R.id.row6);
		meetingroomselect = (RelativeLayout) findViewById(R.id.row7);
		attendeeselect = (RelativeLayout) findViewById(R.id.row8);
		
		btn_post = (Button) findViewById(R.id.btn_post);

		// An empty RoomName leaves the layout's own text in place.
		if(RoomName.length()>0)conferenceaddress.setText(RoomName);//带回会议室

		// With no key listener these fields cannot be typed into, so they change only through the
		// pickers and this class's code.
		conferencetype.setKeyListener(null);
		conferencedate.setKeyListener(null);
		conferencestarttime.setKeyListener(null);
		conferenceendtime.setKeyListener(null);
	
		typeselect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Names and ids are read from the same unchanged table and paired by index, so the
				// clicked position selects both.
				final String[] arrayname = new String[contType.size()];
				final String[] arraycode = new String[contType.size()];
				contType.keySet().toArray(arrayname);
				contType.values().toArray(arraycode);
				
				new MyDialog.Builder(ConferenceBook.this).setTitle("请选择")  
						.setSingleChoiceItems(arrayname, 0,  
								new DialogInterface.OnClickListener() {  
									public void onClick(DialogInterface dialog, int which) {
										// Item 0 is shown as checked, but nothing is stored until
										// a row is actually clicked.
										MeetingType = arraycode[which];
										conferencetype.setText(arrayname[which]);
										dialog.dismiss();
										}  
									})  
									.setNegativeButton("取消", null).listcreate().show(); 
					}
		});
		
		dateselect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				  Message msg = new Message();
			      msg.what = SHOW_DATAPICK;
			      dateandtimeHandler.sendMessage(msg);
				}
		});
		
		starttimeselect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				  Message msg = new Message();
			      msg.what = SHOW_TIMEPICK1;
			      dateandtimeHandler.sendMessage(msg);
				}
		});
		
		endtimeselect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				  Message msg = new Message();
			      msg.what = SHOW_TIMEPICK2;
			      dateandtimeHandler.sendMessage(msg);
				}
		});


		// These values are provisional: onCreate calls setDate, setStartTime and setEndTime right
		// after initView, and those overwrite all seven fields.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mStartHour = c.get(Calendar.HOUR_OF_DAY);
		mStartMinute = c.get(Calendar.MINUTE);
		mEndHour = c.get(Calendar.HOUR_OF_DAY);
		mEndMinute = c.get(Calendar.MINUTE);

		meetingroomselect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				String MeetingDate = conferencedate.getText().toString();
				String MeetingBeginTime = conferencestarttime.getText().toString();
				String MeetingEndTime = conferenceendtime.getText().toString();
				// These checks read the displayed text, not the int fields.
				if (MeetingDate.length() <= 0) {
					Toast.makeText(getApplicationContext(), "选择会议室请先选择会议日期！", Toast.LENGTH_SHORT).show();
				} else if (MeetingBeginTime.length() <= 0) {
					Toast.makeText(getApplicationContext(), "选择会议室请先选择开始时间！", Toast.LENGTH_SHORT).show();
				} else if (MeetingEndTime.length() <= 0) {
					Toast.makeText(getApplicationContext(), "选择会议室请先选择结束时间！", Toast.LENGTH_SHORT).show();
				} else {
					// Request code 100 is never checked on return; onActivityResult recognizes the
					// room result by result code 20 instead.
					Intent mainIntent = new Intent(ConferenceBook.this,MeetingRoomSelect.class);
					mainIntent.putExtra("RoomOnlyid", RoomOnlyid);
					mainIntent.putExtra("MeetingDate", MeetingDate);
					mainIntent.putExtra("MeetingBeginTime", MeetingBeginTime);
					mainIntent.putExtra("MeetingEndTime", MeetingEndTime);
					startActivityForResult(mainIntent, 100);
				}
			}
		});
		
		attendeeselect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (AttendOnlyid.length() > 0) {
					// The current ids are passed when any exist. Request code 1200 is what
					// onActivityResult matches for the attendee result.
					SelectPersonActivity.launchMe(ConferenceBook.this, 1200, "", "",AttendOnlyid);
				} else {
					SelectPersonActivity.launchMe(ConferenceBook.this, 1200, "", "", "");
				}
			}
		});

		//发起会议
		btn_post.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View arg0) { 
				// The checks run only after the user confirms. They run in a fixed order, and only
				// the first missing item is reported.
				new MyDialog.Builder(ConferenceBook.this).setTitle("提示")  
						.setMessage("请确认是否发起会议？")  
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {  
							public void onClick(DialogInterface dialog, int which) {
								// Title and content are trimmed, so text made only of spaces
								// counts as empty.
								String MeetingTitle = conferencetitle.getText().toString().trim();        
								String MeetingContent = conferencedetail.getText().toString().trim();
								String MeetingDate = conferencedate.getText().toString();
								String MeetingBeginTime = conferencestarttime.getText().toString();
								String MeetingEndTime = conferenceendtime.getText().toString();

								if (MeetingTitle.length() <= 0) {
									Toast.makeText(getApplicationContext(), "请输入会议标题！", Toast.LENGTH_SHORT).show();
								} else if (MeetingType.length() <= 0) {
									Toast.makeText(getApplicationContext(), "请选择会议类型！", Toast.LENGTH_SHORT).show();
								} else if (MeetingContent.length() <= 0) {
									Toast.makeText(getApplicationContext(), "请输入会议内容！", Toast.LENGTH_SHORT).show();
								} else if (MeetingDate.length() <= 0) {
									Toast.makeText(getApplicationContext(), "请选择会议日期！", Toast.LENGTH_SHORT).show();
								} else if (MeetingBeginTime.length() <= 0) {
									Toast.makeText(getApplicationContext(), "请选择开始时间！", Toast.LENGTH_SHORT).show();
								} else if (MeetingEndTime.length() <= 0) {
									Toast.makeText(getApplicationContext(),"请选择结束时间！", Toast.LENGTH_SHORT).show();
								} else if (RoomOnlyid.length() <= 0) {
									Toast.makeText(getApplicationContext(),"请选择会议地点！", Toast.LENGTH_SHORT).show();
								} else if (AttendOnlyid.length() <= 0) {
									Toast.makeText(getApplicationContext(),"请选择至少一名与会人！", Toast.LENGTH_SHORT).show();
								} else {
									CountDownLatch latch1 = new CountDownLatch(1);
									Hashtable<String,String> csvmap1 = new Hashtable<String,String>();
									csvmap1.put("MeetingTitle",MeetingTitle);
									csvmap1.put("MeetingContent",MeetingContent);
									csvmap1.put("MeetingType",MeetingType);
									csvmap1.put("MeetingDate",MeetingDate);
									csvmap1.put("MeetingBeginTime",MeetingBeginTime);
									csvmap1.put("MeetingEndTime",MeetingEndTime);
									csvmap1.put("RoomOnlyid",RoomOnlyid);
									csvmap1.put("PromoterOnlyid",PromoterOnlyid);
									// ASCII commas between ids become full-width commas before
									// sending, so ids "a,b" are sent as "a，b".
									csvmap1.put("AttendeeOnlyid",AttendOnlyid.replaceAll(",", "，"));

									Soap soapaction1 =	new Soap(ConferenceBook.this,"InsertMeeting",CommonClass.soapStringFromHashTable(csvmap1),latch1);
									soapaction1.start();
									// Blocks the main thread until the latch given to the Soap
									// object reaches zero.
									try { latch1.await(); } catch (InterruptedException e) { e.printStackTrace(); }

									Hashtable<String,String> commGetResults = CommonClass.getErrFromSparseArray(soapaction1.getresult());
									// Success means a status of exactly "0". Any other value shows
									// the describing text and keeps the form open for another try.
									if (!"0".equals(commGetResults.get("status"))) {
										Toast.makeText(getApplicationContext(), commGetResults.get("describing"), Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(getApplicationContext(), "会议预约成功", Toast.LENGTH_SHORT).show();
										// The activity closes only after a successful insert.
										finish(); 
									}
								}
								}  
							}).setNegativeButton("取消", null).create().show();
					}  
		}); 
	}
	
	// 加载标题
	private void loadtitle() {
		// Must run after setContentView, because it looks up views from the loaded layout.
		RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titlebar);       // 标题
		TextView Title = (TextView)titleBar.findViewById(R.id.bartitle);  
		ImageView barback = (ImageView)titleBar.findViewById(R.id.barback); 
		Button funcbtn = (Button)titleBar.findViewById(R.id.funcbtn);

	    Title.setText("发起会议");
	    barback.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View arg0) {
	        	finish(); 
	        }
	    });

	    // INVISIBLE hides the button but keeps its space in the title bar layout.
	    funcbtn.setVisibility(View.INVISIBLE);
	}

 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		  // Matched by result code alone, with 20 coming from the room screen. Each extra read
		  // below must be present, and the numeric ones must parse as integers. Otherwise a
		  // NullPointerException or NumberFormatException is thrown.
		  if(20 == resultCode){ //20	会议室选择  
		      if(data != null && data.getExtras() != null){
		    	//接收会议室信息，并回显  Onlyid
		        RoomOnlyid = data.getExtras().get("Onlyid").toString();  
		    	conferenceaddress.setText(data.getExtras().getString("RoomName").toString());
		    	
		    	//接收日期时间信息，并回显
		        mYear = Integer.parseInt(data.getExtras().get("mYear").toString());
		        mMonth = Integer.parseInt(data.getExtras().get("mMonth").toString());
		        mDay = Integer.parseInt(data.getExtras().get("mDay").toString());
		        mStartHour = Integer.parseInt(data.getExtras().get("mStartHour").toString());
				mStartMinute = Integer.parseInt(data.getExtras().get("mStartMinute").toString());
				mEndHour = Integer.parseInt(data.getExtras().get("mEndHour").toString());
				mEndMinute = Integer.parseInt(data.getExtras().get("mEndMinute").toString());
				
				updateDateDisplay();
				updateStartTimeDisplay();
				updateEndTimeDisplay();
		      }
		  }else if (-1 == resultCode) { // 返回数据
				// The names are shown and the ids kept for submission, replacing any earlier
				// selection.
				if (1200 == requestCode) {// 选择参加人员
					if (data != null && data.getExtras() != null) {
						String names = data.getExtras().get("user_name").toString();
						String linkids = data.getExtras().get("user_onlyid").toString();
						conferenceperson.setText(names);
						AttendOnlyid=linkids;  
					}
				}
		  }  
	}
	
}
