/*
 * Shows one meeting's details from a SOAP service and, based on flags in the reply, lets the user
 * edit it, cancel it or confirm attendance. onCreate reads the user id from kehu_info and the
 * meeting id from the intent. It fills the date and time fields with the current clock and loads
 * the meeting-type table, then calls loaddata, which overwrites the fields from the reply and
 * wires every click listener. Date and time rows post messages to a Handler that opens managed
 * picker dialogs, and those dialogs write back into the shared mYear…mEndMinute fields. Room and
 * attendee choices come back from other activities through onActivityResult.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.common.MyDialog;
import com.employee.sfpm.common.MyEditText;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ConferenceDetail extends Activity {
	/**
	 * Id of the logged-in user, read from the kehu_info key store in onCreate and sent with every
	 * SOAP request here.
	 */
	private String UserOnlyid="";
	/**
	 * Taken from the "Onlyid" extra; stays null when the intent has no extras, and then loaddata
	 * loads nothing and sets no listeners.
	 */
	private String ConferenceOnlyid;
	private String MeetingType="";
	/**
	 * Id of the chosen meeting type, set from the detail reply or the type dialog; on edit this
	 * id, not the shown name, is sent as MeetingType.
	 */
	private String MeetingTypeOnlyid="";
	/**
	 * Room id from the detail reply, replaced by the "Onlyid" extra returned from the room picker.
	 */
	private String RoomOnlyid="";
	/**
	 * Attendee ids joined by ASCII commas while on this screen; they arrive and leave with
	 * full-width commas.
	 */
	private String AttendOnlyid="";
	/**
	 * Becomes "1" only when the reply allows editing, and is passed on to the attendee screen.
	 */
	private String ShowEdit="";
	/**
	 * Maps a meeting-type display name to its id; filled by initContype before loaddata runs.
	 */
	private Hashtable<String, String> contType = new Hashtable<String, String>();
	private MyEditText conferencetitle,conferencecontent;

	private TextView conferencetype;
	private RelativeLayout typeselect;
	private RelativeLayout dateselect;
	private RelativeLayout starttimeselect;
	private RelativeLayout endtimeselect;
	private RelativeLayout meetingroomselect;
	private RelativeLayout attendeeselect;
	private ImageView iconconferencetype;
	private ImageView icondate1;
	private ImageView icondate2;
	private ImageView icondate3;
	private ImageView actionbarforward1;

	/**
	 * SHOW_* values are Message.what codes for dateandtimeHandler, while the *_DIALOG_ID values
	 * are the ids given to showDialog, onCreateDialog and onPrepareDialog.
	 */
	private static final int SHOW_DATAPICK = 0;    
	private static final int DATE_DIALOG_ID = 1; 
	private static final int SHOW_TIMEPICK1 = 2; 
	private static final int SHOW_TIMEPICK2 = 3;
	private static final int START_TIME_DIALOG_ID = 4; 
	private static final int END_TIME_DIALOG_ID = 5;
	
	private TextView conferencedate;
	private TextView conferencestarttime;
	private TextView conferenceendtime;
	private TextView conferenceaddress;
	private TextView conferenceperson;
	private TextView postman;
	
 	/**
 	 * Date and time state shared by the setters, picker listeners, loaddata, onActivityResult and
 	 * the dialogs; mMonth is zero-based like Calendar.MONTH.
 	 */
 	private int mYear;    
	private int mMonth;
	private int mDay;
	private int mStartHour, mStartMinute, mEndHour, mEndMinute;
	
	private Button btn_cancel;
	private Button btn_attend;
	private Button btn_edit;
	private LinearLayout buttonbar;
	private ScrollView sv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conference_detail);
		// Keeps the soft keyboard hidden on entry and pans the window rather than resizing it when
		// the keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		kehu_info app_db_kehu_info = new kehu_info(this);            
		UserOnlyid=app_db_kehu_info.get_key("UserOnlyid");  
			 		
		Bundle extras = getIntent().getExtras(); 
		if(extras !=null)	ConferenceOnlyid = extras.getString("Onlyid");		
		
		conferencetitle =(MyEditText)findViewById(R.id.conferencetitle);	
		conferencecontent =(MyEditText)findViewById(R.id.conferencecontent);

		conferencetype = (TextView)findViewById(R.id.conferencetype);
		conferencedate = (TextView)findViewById(R.id.conferencedate);
		conferencestarttime = (TextView)findViewById(R.id.conferencestarttime);
		conferenceendtime = (TextView)findViewById(R.id.conferenceendtime);
		conferenceaddress =	(TextView)findViewById(R.id.conferenceaddress);	
		conferenceperson = (TextView)findViewById(R.id.conferenceperson);	
		postman =(TextView)findViewById(R.id.postman);
		
		iconconferencetype =(ImageView)findViewById(R.id.iconconferencetype);
		icondate1=(ImageView)findViewById(R.id.icondate1);
		icondate2=(ImageView)findViewById(R.id.icondate2);
		icondate3=(ImageView)findViewById(R.id.icondate3);
		actionbarforward1=(ImageView)findViewById(R.id.actionbarforward1);
		typeselect=(RelativeLayout)findViewById(R.id.newrow); 
		dateselect=(RelativeLayout)findViewById(R.id.row1);
		starttimeselect=(RelativeLayout)findViewById(R.id.row2);
		endtimeselect=(RelativeLayout)findViewById(R.id.row3);
		meetingroomselect=(RelativeLayout)findViewById(R.id.row4);
		attendeeselect=(RelativeLayout)findViewById(R.id.row5);
		
		sv=(ScrollView)findViewById(R.id.sv);
		buttonbar=(LinearLayout)findViewById(R.id.buttonbar);
		btn_cancel=(Button)findViewById(R.id.btn_cancel);
		btn_edit=(Button)findViewById(R.id.btn_edit);
		btn_attend=(Button)findViewById(R.id.btn_attend);
		
		// The defaults come from the current clock so the fields show values even with no meeting
		// id. initContype runs before loaddata so the type dialog has entries. Both calls block
		// onCreate until their SOAP replies arrive.
		loadtitle();
		initContype();
		setStartTime();
		setEndTime();
		setDate();
		loaddata();
		
	}
	
	/**
	 * 导入标题和事件
	 */
	private void loadtitle(){	
		// The title, back arrow and function button are looked up inside the included title-bar
		// layout.
		RelativeLayout titleBar=(RelativeLayout) findViewById(R.id.titlebar); 
		TextView Title=(TextView)titleBar.findViewById(R.id.bartitle);
		ImageView barback=(ImageView)titleBar.findViewById(R.id.barback);		
		Button funcbtn=(Button)titleBar.findViewById(R.id.funcbtn);			
		
		Title.setText("会议详情");	
		   
		barback.setOnClickListener(new View.OnClickListener() {    			
			public void onClick(View v) {    				
				finish();    				    				
			}    			
		}); 
		
		// INVISIBLE, not GONE, so the button keeps its space in the title bar.
		funcbtn.setVisibility(View.INVISIBLE);
		
	}
	/**
	 * Seeds the date fields with today's date and shows it.
	 */
	private void setDate() {

		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);		
		updateDateDisplay();	

	}
	
	/**
	 * Builds yyyy-MM-dd text, adding one to the zero-based month and padding to two digits; for
	 * mMonth 8 and mDay 5 the tail is "-09-05".
	 */
	private void updateDateDisplay() {
		conferencedate.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
				.append((mDay < 10) ? "0" + mDay : mDay));
	}
	
	/**
	 * Seeds the start time with the current hour and minute; setEndTime does the same, so both
	 * times start out equal.
	 */
	private void setStartTime() {

		final Calendar c = Calendar.getInstance();
		mStartHour = c.get(Calendar.HOUR_OF_DAY);
		mStartMinute = c.get(Calendar.MINUTE);
		updateStartTimeDisplay();

	}

	/**
	 * Formats 24-hour HH:mm with zero padding, so hour 9 and minute 5 give "09:05".
	 */
	private void updateStartTimeDisplay() {
		conferencestarttime.setText(new StringBuilder()
			.append(mStartHour < 10 ? "0" + mStartHour : mStartHour ).append(":").append((mStartMinute < 10) ? "0" + mStartMinute : mStartMinute));
	}
	
	private void setEndTime() {

		final Calendar c = Calendar.getInstance();
		mEndHour = c.get(Calendar.HOUR_OF_DAY);
		mEndMinute = c.get(Calendar.MINUTE);
		updateEndTimeDisplay();

	}

	private void updateEndTimeDisplay() {
		conferenceendtime.setText(new StringBuilder()
			.append(mEndHour < 10 ? "0" + mEndHour : mEndHour ).append(":").append((mEndMinute < 10) ? "0" + mEndMinute : mEndMinute));
	}

	/**
	 * Picker callbacks store the chosen values and refresh the text; monthOfYear is zero-based
	 * like mMonth, so it is stored without change.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {				
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;			
			updateDateDisplay();

		}

	};
	private android.app.TimePickerDialog.OnTimeSetListener mStartTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mStartHour = hourOfDay;
			mStartMinute = minute;
			updateStartTimeDisplay();
		}
	};
	private android.app.TimePickerDialog.OnTimeSetListener mEndTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mEndHour = hourOfDay;
			mEndMinute = minute;
			updateEndTimeDisplay();
		}
	};
	
	/**
	 * For managed dialogs this runs only the first time an id is shown; it builds the picker from
	 * the current fields, with the 24-hour flag set on the time pickers. An unknown id yields
	 * null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {

		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		
		case START_TIME_DIALOG_ID:
			dialog = new TimePickerDialog(this, mStartTimeSetListener,
					mStartHour, mStartMinute, true);
			break;

		case END_TIME_DIALOG_ID:
			dialog = new TimePickerDialog(this, mEndTimeSetListener, mEndHour,
					mEndMinute, true);
			break;
		default:
			dialog = null;

			break;

		}
		return dialog;

	}

	/**
	 * Runs before every showing, pushing the current fields into the cached dialog so it reflects
	 * changes from loaddata or the room picker made after the dialog was built.
	 */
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
	   * The no-argument Handler binds to the looper of the thread that builds the activity, the
	   * main thread, so showDialog runs on the UI thread.
	   */
	  Handler dateandtimeHandler = new Handler(){
	    	public void handleMessage(Message msg){
	        	switch (msg.what){
	        	case SHOW_DATAPICK:          			
	        		showDialog(DATE_DIALOG_ID);    			   
	        		break;     			        			
	        	case SHOW_TIMEPICK1:    						
	        		showDialog(START_TIME_DIALOG_ID); 	
					break;
	        	case SHOW_TIMEPICK2:    						
	        		showDialog(END_TIME_DIALOG_ID); 	
					break;
	        	default:
	        		break;		        			
	        	}
	    	}
	    };
	    
	/**
	 * Calls GetMeetingType with no parameters, waits for the reply, then stores each row's Name
	 * against its Onlyid. A repeated name overwrites the earlier id, and a row missing either key
	 * throws on toString.
	 */
	private void initContype() {			
		CountDownLatch latch1= new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();				
		Soap soapaction1 = new Soap(ConferenceDetail.this, "GetMeetingType", CommonClass.soapStringFromHashTable(csvmap1),latch1);
		soapaction1.start();
		try{
			// await blocks until the latch handed to Soap reaches zero; if the wait is
			// interrupted, the code goes on and reads whatever result Soap holds.
			latch1.await();
		}catch (InterruptedException e){
			e.printStackTrace();
		}
	

		List<Hashtable<String, String>> commGetResults = CommonClass
				.getRowsFromSparseArray(soapaction1.getresult());
		for (int i = 0; i < commGetResults.size(); i++) {
			Hashtable<String, String> row = commGetResults.get(i);			
			contType.put(row.get("Name").toString(), row.get("Onlyid").toString());
		}			
		
	}
	
	
	/**
	 * Only runs with a non-empty meeting id. It fetches the detail for this user and meeting,
	 * fills the screen from each returned row, and sets the row and button listeners. It then
	 * limits editing according to the IsEditButton and IsAttendButton flags.
	 */
	private void loaddata(){
		if (ConferenceOnlyid != null && ConferenceOnlyid.length() > 0) {			
								
				CountDownLatch latch1= new CountDownLatch(1);			
				Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
				
				csvmap1.put("UserOnlyid", UserOnlyid);
				csvmap1.put("MeetingOnlyid", ConferenceOnlyid);
				Soap soapaction1 = new Soap(ConferenceDetail.this, "GetMeetingDetail", CommonClass.soapStringFromHashTable(csvmap1),latch1);
				soapaction1.start();
				try{
					latch1.await();
				}catch (InterruptedException e){
					e.printStackTrace();
				}
			
	
				List<Hashtable<String, String>> commGetResults = CommonClass
						.getRowsFromSparseArray(soapaction1.getresult());
				for (int i = 0; i < commGetResults.size(); i++) {
					Hashtable<String, String> row = commGetResults.get(i);
					
					// MeetingDate is read as yyyy-MM-dd by position: chars 5–7 hold the month, so
					// "07" becomes 6 after subtracting one for the zero-based field.
					mYear = Integer.parseInt(row.get("MeetingDate").toString().substring(0, 4));
					mMonth = Integer.parseInt(row.get("MeetingDate").toString().substring(5, 7))-1;
					mDay = Integer.parseInt(row.get("MeetingDate").toString().substring(8, 10));													
					// Times are read as HH:mm, with hour at chars 0–2 and minute at 3–5, so
					// "09:30" gives 9 and 30.
					mStartHour = Integer.parseInt(row.get("MeetingBeginTime").toString().substring(0, 2));
					mStartMinute = Integer.parseInt(row.get("MeetingBeginTime").toString().substring(3, 5));
					mEndHour = Integer.parseInt(row.get("MeetingEndTime").toString().substring(0, 2));
					mEndMinute = Integer.parseInt(row.get("MeetingEndTime").toString().substring(3, 5));
					
					conferencetitle.setText(row.get("MeetingTitle").toString());		
					conferencecontent.setText(row.get("MeetingContent").toString());
	
					conferencetype.setText(row.get("MeetingType").toString());						
					// The raw reply strings are shown here; the padded format from the
					// update*Display methods appears only after a picker or room result.
					conferencedate.setText(row.get("MeetingDate").toString());
					conferencestarttime.setText(row.get("MeetingBeginTime").toString());
					conferenceendtime.setText(row.get("MeetingEndTime").toString());						
					conferenceaddress.setText(row.get("RoomName").toString());	
					// The attendee row shows a summary built from the Attend and UnAttend counts
					// in the reply.
					conferenceperson.setText("确认"+ row.get("Attend").toString() +"人，未确认"+ row.get("UnAttend").toString() +"人");											
					
					MeetingType=row.get("MeetingType").toString();
					MeetingTypeOnlyid=row.get("MeetingTypeOnlyid").toString();
					postman.setText(row.get("Promoter").toString());
					RoomOnlyid=row.get("RoomOnlyid").toString();
					// Full-width commas become ASCII commas, e.g. "a，b" becomes "a,b".
					AttendOnlyid=row.get("AttendeeOnlyid").toString().replaceAll("，", ",");;
					
					// Removing the key listener stops keyboard input, so these values change only
					// through the pickers.
					conferencetype.setKeyListener(null);
					conferencedate.setKeyListener(null);					
					conferencestarttime.setKeyListener(null);
					conferenceendtime.setKeyListener(null);
					
					// The name and id arrays are rebuilt from contType on each click; the dialog
					// always starts with index 0 checked, whatever the current type.
					typeselect.setOnClickListener(new View.OnClickListener(){
						public void onClick(View v){							
							String[] arrayname = new String[contType.size()];							
							String[] arraycode = new String[contType.size()];
							// Pairing arrayname[which] with arraycode[which] relies on keySet and
							// values of the same unchanged Hashtable listing entries in matching
							// order.
							contType.keySet().toArray(arrayname);
							contType.values().toArray(arraycode);
							new MyDialog.Builder(ConferenceDetail.this).setTitle("请选择")
							.setSingleChoiceItems(arrayname, 0,new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int which){							
									MeetingTypeOnlyid = arraycode[which];
									conferencetype.setText(arrayname[which]);
									dialog.dismiss();									
								}			            			
							}).setNegativeButton("取消",null).listcreate().show();
							
	
						}
					});
					// Date and time rows post a message to dateandtimeHandler instead of calling
					// showDialog directly.
					dateselect.setOnClickListener(new View.OnClickListener(){
						public void onClick(View v){
							Message msg = new Message();
							msg.what = SHOW_DATAPICK;
							dateandtimeHandler.sendMessage(msg);                	
						}
					});
					starttimeselect.setOnClickListener(new View.OnClickListener(){
						public void onClick(View v){
							Message msg = new Message();
							msg.what = SHOW_TIMEPICK1;
							dateandtimeHandler.sendMessage(msg);                	
						}
					});
					endtimeselect.setOnClickListener(new View.OnClickListener(){
						public void onClick(View v){
							Message msg = new Message();
							msg.what = SHOW_TIMEPICK2;
							dateandtimeHandler.sendMessage(msg);                	
						}
					});
					// Opens the room picker only when date, start and end texts are non-empty. It
					// passes the current texts plus the room and meeting ids with request code
					// 100.
					meetingroomselect.setOnClickListener(new View.OnClickListener(){
						public void onClick(View v){						
							String MeetingDate=conferencedate.getText().toString();
							String MeetingBeginTime=conferencestarttime.getText().toString();
							String MeetingEndTime=conferenceendtime.getText().toString();
							
							if (MeetingDate.length() <= 0) {    	    					
								Toast.makeText(getApplicationContext(), "选择会议室请先选择会议日期！", Toast.LENGTH_SHORT).show();		
							}else if (MeetingBeginTime.length() <= 0) {	
								Toast.makeText(getApplicationContext(), "选择会议室请先选择开始时间！", Toast.LENGTH_SHORT).show();
							}else if (MeetingEndTime.length() <= 0) {
								Toast.makeText(getApplicationContext(), "选择会议室请先选择结束时间！", Toast.LENGTH_SHORT).show();
							}else{
								Intent mainIntent = new Intent(ConferenceDetail.this, MeetingRoomSelect.class);
								mainIntent.putExtra("RoomOnlyid",RoomOnlyid);	
								mainIntent.putExtra("MeetingOnlyid",ConferenceOnlyid);								
								mainIntent.putExtra("MeetingDate",MeetingDate);	
								mainIntent.putExtra("MeetingBeginTime",MeetingBeginTime);
								mainIntent.putExtra("MeetingEndTime",MeetingEndTime);
								startActivityForResult(mainIntent,100);
							}		
							
						}
					});
					
					// The attendee screen receives the current ids and ShowEdit and is started
					// with request code 200.
					attendeeselect.setOnClickListener(new View.OnClickListener(){
						public void onClick(View v){
							
							Intent mainIntent = new Intent(ConferenceDetail.this, ConferenceAttend.class);
							mainIntent.putExtra("MeetingOnlyid",ConferenceOnlyid);								
							mainIntent.putExtra("AttendOnlyid",AttendOnlyid);
							mainIntent.putExtra("ShowEdit",ShowEdit);
							startActivityForResult(mainIntent,200);
							
						}
					});
	
					// Sets up one of three modes: edit (cancel and edit buttons), attend-only, or
					// read-only.
					if ("1".equals(row.get("IsEditButton").toString())) {//可编辑，显示取消、编辑按钮
						btn_cancel.setVisibility(View.VISIBLE);
						btn_edit.setVisibility(View.VISIBLE);
						btn_attend.setVisibility(View.GONE);
						ShowEdit="1";
					} else {
	
						if ("1".equals(row.get("IsAttendButton").toString())) {// 可参加，只显示参加按钮
							btn_cancel.setVisibility(View.GONE);
							btn_edit.setVisibility(View.GONE);
							btn_attend.setVisibility(View.VISIBLE);
							// Attend-only mode locks the title and content, removes every row
							// listener except the attendee row, and hides the arrow icons.
							this.conferencetitle.setKeyListener(null);
							this.conferencecontent.setKeyListener(null);
							typeselect.setOnClickListener(null);
							dateselect.setOnClickListener(null);
							starttimeselect.setOnClickListener(null);
							endtimeselect.setOnClickListener(null);
							meetingroomselect.setOnClickListener(null);		
							iconconferencetype.setVisibility(View.GONE);	
							icondate1.setVisibility(View.GONE);	
							icondate2.setVisibility(View.GONE);	
							icondate3.setVisibility(View.GONE);	
							actionbarforward1.setVisibility(View.GONE);	
							
							
						} else { // 只能查看，不允许编辑

							// Read-only mode hides the whole button bar and sets the scroll view's
							// bottom margin to zero so the content fills the space it left.
							RelativeLayout.LayoutParams svlayout = (RelativeLayout.LayoutParams) sv.getLayoutParams(); 
							svlayout.bottomMargin = 0; 
							sv.setLayoutParams(svlayout);
							
							buttonbar.setVisibility(View.GONE);		
							this.conferencetitle.setKeyListener(null);
							this.conferencecontent.setKeyListener(null);
							typeselect.setOnClickListener(null);
							dateselect.setOnClickListener(null);
							starttimeselect.setOnClickListener(null);
							endtimeselect.setOnClickListener(null);
							meetingroomselect.setOnClickListener(null);		
							iconconferencetype.setVisibility(View.GONE);	
							icondate1.setVisibility(View.GONE);	
							icondate2.setVisibility(View.GONE);	
							icondate3.setVisibility(View.GONE);	
							actionbarforward1.setVisibility(View.GONE);	
						}
					}
					// All three button listeners are set in every mode; only the buttons left
					// visible can be pressed.
					btn_attend.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							new MyDialog.Builder(ConferenceDetail.this).setTitle("提示")
							.setMessage("请确认是否参加会议？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {																		
										CountDownLatch latch1= new CountDownLatch(1);
										Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
										csvmap1.put("UserOnlyid", UserOnlyid);
										csvmap1.put("MeetingOnlyid",ConferenceOnlyid);												
										Soap soapaction1 = new Soap(ConferenceDetail.this, "ConfirmMeeting", CommonClass.soapStringFromHashTable(csvmap1),latch1);
										soapaction1.start();
										try{
											latch1.await();
										}catch (InterruptedException e){
											e.printStackTrace();
										}
										
										// A status of "0" counts as success and closes the screen;
										// any other status, including a missing one, shows the
										// "describing" text.
										Hashtable<String, String> getErrDes =  CommonClass.getErrFromSparseArray(soapaction1.getresult());
										if (!"0".equals(getErrDes.get("status"))) {
											Toast.makeText(getApplicationContext(),getErrDes.get("describing"  ), Toast.LENGTH_SHORT).show();
										} else {
										    finish();
										}				
	
									}
								}).setNegativeButton("取消", null).create().show();
	
						}
					});
							
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							new MyDialog.Builder(ConferenceDetail.this).setTitle("提示")
									.setMessage("请确认是否取消会议？")
									.setPositiveButton("确认",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int which) {
	
													// Same pattern as attend confirmation, but calls
													// CancelMeeting.
													CountDownLatch latch1= new CountDownLatch(1);
													Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
													csvmap1.put("UserOnlyid", UserOnlyid);
													csvmap1.put("MeetingOnlyid",ConferenceOnlyid);												
													Soap soapaction1 = new Soap(ConferenceDetail.this, "CancelMeeting", CommonClass.soapStringFromHashTable(csvmap1),latch1);
													soapaction1.start();
													try{
														latch1.await();
													}catch (InterruptedException e){
														e.printStackTrace();
													}
													
													Hashtable<String, String> getErrDes =  CommonClass.getErrFromSparseArray(soapaction1.getresult());
													if (!"0".equals(getErrDes.get("status"))) {
														Toast.makeText(getApplicationContext(),getErrDes.get("describing"  ), Toast.LENGTH_SHORT).show();
													} else {
													    finish();
													}								
													
												}
											}).setNegativeButton("取消", null).create().show();
	
						}
					});
					btn_edit.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							new MyDialog.Builder(ConferenceDetail.this).setTitle("提示")
							.setMessage("请确认是否修改会议？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									// Values are read and trimmed from the screen at the moment
									// the user confirms, so picker and result changes are
									// included.
									String MeetingTitle=conferencetitle.getText().toString().trim();//标题
									String MeetingContent=conferencecontent.getText().toString().trim();//内容
																			
									String MeetingDate=conferencedate.getText().toString().trim();//会议日期
									String MeetingBeginTime=conferencestarttime.getText().toString().trim();//会议开始时间								
									String MeetingEndTime=conferenceendtime.getText().toString().trim();//会议结束时间																							
																																																
									
									CountDownLatch latch1= new CountDownLatch(1);
									Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
									csvmap1.put("MeetingOnlyid",ConferenceOnlyid);
									csvmap1.put("UserOnlyid",UserOnlyid);									
									csvmap1.put("MeetingTitle", MeetingTitle);	
									csvmap1.put("MeetingContent", MeetingContent);		
									// The type id, not its display name, is sent under the
									// MeetingType key.
									csvmap1.put("MeetingType", MeetingTypeOnlyid);							
									csvmap1.put("MeetingDate", MeetingDate);
									csvmap1.put("MeetingBeginTime", MeetingBeginTime);
									csvmap1.put("MeetingEndTime", MeetingEndTime);
									csvmap1.put("RoomOnlyid", RoomOnlyid);
									// ASCII commas go back to full-width for the service, e.g.
									// "a,b" becomes "a，b".
									csvmap1.put("AttendeeOnlyid", AttendOnlyid.replaceAll(",", "，"));
									Soap soapaction1 = new Soap(ConferenceDetail.this, "ModifyMeeting", CommonClass.soapStringFromHashTable(csvmap1),latch1);
									soapaction1.start();
									try{
										latch1.await();
									}catch (InterruptedException e){
										e.printStackTrace();
									}
									
									Hashtable<String, String> getErrDes =  CommonClass.getErrFromSparseArray(soapaction1.getresult());
									if (!"0".equals(getErrDes.get("status"))) {
										Toast.makeText(getApplicationContext(),getErrDes.get("describing"  ), Toast.LENGTH_SHORT).show();
									} else {
									    finish();
									}							
		
								}
							}).setNegativeButton("取消", null).create().show();
	
						}
					});
				}
		} 
	}
	
	/**
	 * Result code 20 is checked first, whatever the request code; it carries the room id and name
	 * plus date and time values. mMonth is stored as delivered, so it is expected zero-based,
	 * because updateDateDisplay adds one.
	 */
	@Override	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {				
		if(20 == resultCode) {
			if(data != null && data.getExtras() != null){									
				RoomOnlyid = data.getExtras().get("Onlyid").toString();
				conferenceaddress.setText(data.getExtras().getString("RoomName").toString());
				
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
		} else if(requestCode == 200) {
			// Attendee results need request code 200 and result code 120; they replace the ids and
			// the summary text shown in the attendee row.
			if(120 == resultCode) {
				if(data != null && data.getExtras() != null){		
					AttendOnlyid = data.getExtras().get("AttendOnlyid").toString();
					conferenceperson.setText(data.getExtras().getString("ShowAttende").toString());
				} 
			}
		}
		
	}

	
}
