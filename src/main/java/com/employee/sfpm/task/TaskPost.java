/*
 * Provides a screen for creating a task. On start it fetches the task levels through a synchronous
 * Soap call named GetTaskLevel, fills both date fields with today, and wires each row to a level
 * picker, a date picker or a person selector. Date rows post a message to a Handler, which opens
 * managed DatePickerDialogs; their listeners write back into the start or end year, month and day
 * fields and redraw the text. Person choices come back through onActivityResult, keyed by request
 * codes 1201 and 1202, and are stored as id strings. The post button asks for confirmation,
 * validates the form in a fixed order, sends InsertTask and closes the screen when the reply
 * status is "0".
 */
package com.employee.sfpm.task;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

public class TaskPost extends Activity {
	
	/**
	 * The id strings start empty rather than null because the click handlers and the validation
	 * call length() and contains() on them directly. PromoterOnlyid is replaced in onCreate from
	 * the stored "UserOnlyid" key, and the responser and matchinger ids are filled only by
	 * onActivityResult.
	 */
	private String PromoterOnlyid = "";
	private String TaskLevelOnlyid = "";
	private String ResponserOnlyid = "";
	private String MatchingerOnlyid = "";
	/**
	 * Maps each level's display name to its id and is filled once by initTaskLevel. Names are the
	 * keys, so two levels with the same Name keep only the last id put.
	 */
	private Hashtable<String, String> taskLevel = new Hashtable<String, String>();
	
	private MyEditText tasktitle,taskdetail;
	private TextView tasklevel,taskdatestart,taskdateend,responser,matchinger;
	private Button btn_post;
	private RelativeLayout typeselect;
	private RelativeLayout starttimeselect;
	private RelativeLayout endtimeselect;
	private RelativeLayout responserselect;
	private RelativeLayout matchingerselect;
	
	
	//日期选择
	private static final int DATE_DIALOG_ID1 = 1;
	/**
	 * The SHOW_DATAPICK values are Handler message codes, and the DATE_DIALOG_ID values are the
	 * managed dialog ids those codes are turned into. The two sets are matched only inside
	 * dateandtimeHandler.
	 */
	private static final int SHOW_DATAPICK1 = 0;
	private static final int DATE_DIALOG_ID2 = 3;
	private static final int SHOW_DATAPICK2 = 2;
	/**
	 * Months follow Calendar and DatePicker numbering, which is zero-based, so 0 is January; the
	 * display methods add one before printing.
	 */
	private int mYearStart;
	private int mMonthStart;
	private int mDayStart;
	private int mYearEnd;
	private int mMonthEnd;
	private int mDayEnd;
	
	/**
	 * Order matters here. initTaskLevel must fill taskLevel before the level dialog can list
	 * anything, and initView must bind taskdatestart and taskdateend before setStartDate and
	 * setEndDate write text into them, or those calls would reach null views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_post);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		PromoterOnlyid = new kehu_info(this).get_key("UserOnlyid");
		
		loadtitle();
		initTaskLevel();
		initView();
		setStartDate();
		setEndDate();
	}
	
	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);
		Title.setText("发起任务");
		barback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		funcbtn.setVisibility(View.INVISIBLE);
	}
	
	//获取任务级别
	private void initTaskLevel() {
		// The latch is awaited so that soapaction1.getresult() is read only after the latch
		// reaches zero. If the wait is interrupted, the stack trace is printed and the result is
		// read anyway.
		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();		
		Soap soapaction1 = new Soap(TaskPost.this,"GetTaskLevel", CommonClass.soapStringFromHashTable(csvmap1), latch1);
		soapaction1.start();
        try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        // Each returned row must carry "Name" and "Onlyid", because toString() on a missing value
        // throws. An empty reply leaves taskLevel empty, and the level dialog then offers no
        // choices.
        List<Hashtable<String, String>> commGetResults = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
        for(int i=0;i<commGetResults.size();i++) {
        	Hashtable<String, String> row = commGetResults.get(i);
        	taskLevel.put(row.get("Name").toString(), row.get("Onlyid").toString());
        }
	}
	
	private void initView() {
		tasktitle = (MyEditText) findViewById(R.id.tasktitle);
		taskdetail = (MyEditText) findViewById(R.id.taskdetail);
		tasklevel = (TextView) findViewById(R.id.tasklevel);
		taskdatestart = (TextView) findViewById(R.id.taskdatestart);
		taskdateend = (TextView) findViewById(R.id.taskdateend);
		responser = (TextView) findViewById(R.id.responser);
		matchinger = (TextView) findViewById(R.id.matchinger);
		btn_post = (Button) findViewById(R.id.btn_post);
		typeselect = (RelativeLayout) findViewById(R.id.row3);
		starttimeselect = (RelativeLayout) findViewById(R.id.row4);
		endtimeselect = (RelativeLayout) findViewById(R.id.row5);
		responserselect = (RelativeLayout) findViewById(R.id.row6);
		matchingerselect = (RelativeLayout) findViewById(R.id.row7);
		//初始化时间
		Calendar c = Calendar.getInstance(); 
		mYearStart = c.get(Calendar.YEAR); 
		mMonthStart = c.get(Calendar.MONTH); 
		mDayStart = c.get(Calendar.DAY_OF_MONTH);
		mYearEnd = c.get(Calendar.YEAR); 
		mMonthEnd = c.get(Calendar.MONTH); 
		mDayEnd = c.get(Calendar.DAY_OF_MONTH);
		
		//任务级别
		typeselect.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Both arrays are sized from the same table and filled from keySet and values of
				// that unchanged table, which walk the entries in the same order. So index which
				// in one array matches index which in the other.
				final String[] arrayname = new String[taskLevel.size()];
				final String[] arraycode = new String[taskLevel.size()];
				taskLevel.keySet().toArray(arrayname);
				taskLevel.values().toArray(arraycode);
				new MyDialog.Builder(TaskPost.this).setTitle("请选择")
						.setSingleChoiceItems(arrayname, 0, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								// Only the id is sent when posting; the validation checks the name
								// shown in tasklevel for emptiness.
								TaskLevelOnlyid = arraycode[which];
								tasklevel.setText(arrayname[which]);
								dialog.dismiss();
						}}).setNegativeButton("取消", null).listcreate().show();
			}
		});
		//开始时间选择
		starttimeselect.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Date rows don't open the picker directly; they send a message whose what code
				// dateandtimeHandler maps to a dialog id.
				Message msg = new Message();
				msg.what = SHOW_DATAPICK1;
				dateandtimeHandler.sendMessage(msg);
			}
		});
		//结束时间选择
		endtimeselect.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATAPICK2;
				dateandtimeHandler.sendMessage(msg);
			}
		});
		//选择责任人
		responserselect.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The current selection is passed along on relaunch. Request code 1201 is what
				// onActivityResult uses to route the picked person back to the responser field.
				if(ResponserOnlyid.length()>0) {
					SelectPersonActivity.launchMe(TaskPost.this, 1201, "", "",ResponserOnlyid);
				}
				else {
					SelectPersonActivity.launchMe(TaskPost.this, 1201, "", "","");
				}
			}
		});
		//选择协助人
		matchingerselect.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Same flow with request code 1202 for the assisting people. Unlike the responser,
				// no check later limits how many ids this string holds.
				if(MatchingerOnlyid.length()>0) {
					SelectPersonActivity.launchMe(TaskPost.this, 1202, "", "",MatchingerOnlyid);
				}
				else {
					SelectPersonActivity.launchMe(TaskPost.this, 1202, "", "","");
				}
			}
		});
		//任务发起
		btn_post.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new MyDialog.Builder(TaskPost.this).setTitle("提示")
						.setMessage("请确认是否发起任务？")
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								String TaskTitle = tasktitle.getText().toString().trim();
								String TaskContent = taskdetail.getText().toString().trim();
				        		String TaskLevel = tasklevel.getText().toString();
				        		String TaskDateStart = taskdatestart.getText().toString();
				        		String TaskDateEnd = taskdateend.getText().toString();
				        		// The checks run in this order and stop at the first failure with
				        		// a toast, so only one message shows per tap. For example, an
				        		// empty title hides a missing responser until the title is filled.
				        		// The date texts are filled at creation, so those two checks
				        		// normally pass.
				        		if(TaskTitle.length()<=0) {
				        			Toast.makeText(getApplicationContext(), "请输入任务标题！", Toast.LENGTH_SHORT).show();
				        		}
				        		else if(TaskContent.length()<=0) {
				        			Toast.makeText(getApplicationContext(), "请输入任务内容！", Toast.LENGTH_SHORT).show();
				        		}
				        		else if(TaskLevel.length()<=0) {
				        			Toast.makeText(getApplicationContext(), "请选择任务级别！", Toast.LENGTH_SHORT).show();
				        		}
				        		else if(TaskDateStart.length()<=0) {
				        			Toast.makeText(getApplicationContext(), "请选择开始时间！", Toast.LENGTH_SHORT).show();
				        		}
				        		else if(TaskDateEnd.length()<=0) {
				        			Toast.makeText(getApplicationContext(), "请选择结束时间！", Toast.LENGTH_SHORT).show();
				        		}
				        		else if(ResponserOnlyid.length()<=0) {
				        			Toast.makeText(getApplicationContext(), "请选择一位责任人！", Toast.LENGTH_SHORT).show();
				        		}
				        		else if(ResponserOnlyid.contains(",")){
				        			Toast.makeText(getApplicationContext(), "只能选择一位责任人！", Toast.LENGTH_SHORT).show();
				        		}
				        		else {
				        			CountDownLatch latch1 = new CountDownLatch(1);
									Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
									csvmap1.put("TaskTitle",TaskTitle);
									csvmap1.put("TaskContent",TaskContent);
									csvmap1.put("TaskLevel",TaskLevelOnlyid);
									csvmap1.put("TaskBeginDate",TaskDateStart);
									csvmap1.put("TaskEndDate",TaskDateEnd);
									csvmap1.put("PromoterOnlyid",PromoterOnlyid);
									csvmap1.put("ResponserOnlyid",ResponserOnlyid);
									// ASCII commas in the assistant ids are swapped for the
									// full-width comma "，" before sending, so the outgoing value
									// holds no plain comma. The responser id is sent unchanged.
									csvmap1.put("MatchingerOnlyid",MatchingerOnlyid.replaceAll(",", "，"));
									Soap soapaction1 = new Soap(TaskPost.this,"InsertTask",CommonClass.soapStringFromHashTable(csvmap1), latch1);
									soapaction1.start();
									try {
										latch1.await();
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									Hashtable<String, String> commGetResults = CommonClass.getErrFromSparseArray(soapaction1.getresult());
					           		// Status "0" is the only success. Any other value, including a
					           		// missing status, shows the reply's describing text and keeps
					           		// the form open for another try.
					           		if(!"0".equals(commGetResults.get("status"))){
					           			Toast.makeText(getApplicationContext(), commGetResults.get("describing"),Toast.LENGTH_SHORT).show();
					           		}
					                else{
					                	Toast.makeText(getApplicationContext(), "任务已发起", Toast.LENGTH_SHORT).show();
					                	finish();
					                }
				        		}
				        		
						}}).setNegativeButton("取消", null).create().show();
			}
		});
	}
	//set start date on the TextView
	private void setStartDate() {
	// set the current date as the date of the date picker
		final Calendar c = Calendar.getInstance();
		mYearStart = c.get(Calendar.YEAR);
		mMonthStart = c.get(Calendar.MONTH);
		mDayStart = c.get(Calendar.DAY_OF_MONTH);
		// update the display to show the current date
		updateStartDateDisplay();
	}
	// updates the date we display in the TextView
	private void updateStartDateDisplay() {
		// Zero-pads month and day to two digits. Month index 8 becomes 9 and prints as "09", day 5
		// prints as "05", and month index 10 prints as "11". This text is what gets sent as
		// TaskBeginDate.
		taskdatestart.setText(new StringBuilder()
		.append(mYearStart).append("-")
		.append((mMonthStart + 1)<10?("0"+(mMonthStart + 1)):(mMonthStart + 1)).append("-")
		.append((mDayStart<10)?("0" + mDayStart):mDayStart));
	}
	/**
	 * Runs when the user confirms the picker. It stores the chosen values and then redraws, so the
	 * next showing starts from this date.
	 */
	private DatePickerDialog.OnDateSetListener mDateStartSetListener =
	new DatePickerDialog.OnDateSetListener() {
	public void onDateSet(DatePicker view, int year,
	int monthOfYear, int dayOfMonth) {
	mYearStart = year;
	mMonthStart = monthOfYear;
	mDayStart = dayOfMonth;
	updateStartDateDisplay();
	}
	};
	//set end date on the TextView
	private void setEndDate() {
		// set the current date as the date of the date picker
			final Calendar c = Calendar.getInstance();
			mYearEnd = c.get(Calendar.YEAR);
			mMonthEnd = c.get(Calendar.MONTH);
			mDayEnd = c.get(Calendar.DAY_OF_MONTH);
			// update the display to show the current date
			updateEndDateDisplay();
	}
	// updates the date we display in the TextView
	private void updateEndDateDisplay() {
		// Uses the same padding as the start date; this text becomes TaskEndDate.
		taskdateend.setText(new StringBuilder()
			.append(mYearEnd).append("-")
			.append((mMonthEnd + 1)<10?("0"+(mMonthEnd + 1)):(mMonthEnd + 1)).append("-")
			.append((mDayEnd<10)?("0" + mDayEnd):mDayEnd));
	}
	private DatePickerDialog.OnDateSetListener mDateEndSetListener =
	new DatePickerDialog.OnDateSetListener() {
	public void onDateSet(DatePicker view, int year,
	int monthOfYear, int dayOfMonth) {
	mYearEnd = year;
	mMonthEnd = monthOfYear;
	mDayEnd = dayOfMonth;
	updateEndDateDisplay();
	}
	};
	// the handler for showing the date pickers
	Handler dateandtimeHandler = new Handler() {
	public void handleMessage(Message msg) {
	switch (msg.what) {
		case SHOW_DATAPICK1:
			showDialog(DATE_DIALOG_ID1);
			break;
		case SHOW_DATAPICK2:
			showDialog(DATE_DIALOG_ID2);
			break;
		}
	}
	};
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case DATE_DIALOG_ID1:
				dialog = new DatePickerDialog(this,
				mDateStartSetListener,
				mYearStart, mMonthStart, mDayStart);
				break;
			case DATE_DIALOG_ID2:
				dialog = new DatePickerDialog(this,
				mDateEndSetListener,
				mYearEnd, mMonthEnd, mDayEnd);
				break;
			default:
				break;
			}
			return dialog;
	}
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
			case DATE_DIALOG_ID1:
				((DatePickerDialog) dialog).updateDate(mYearStart, mMonthStart, mDayStart);
				break;
			case DATE_DIALOG_ID2:
				((DatePickerDialog) dialog).updateDate(mYearEnd, mMonthEnd, mDayEnd);
				break;
			default:
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK, so cancelled results and unknown request codes leave the
		// stored ids untouched. The extras must hold "user_name" and "user_onlyid", since
		// get(...).toString() throws if either is absent.
		if (-1 == resultCode && 1201 == requestCode) {
			if (data != null && null != data.getExtras()) {

				String names = data.getExtras().get("user_name").toString();
				String linkids = data.getExtras().get("user_onlyid").toString();
				responser.setText(names);
				ResponserOnlyid = linkids;
			}
		}
		else if (-1 == resultCode && 1202 == requestCode) {
			if (data != null && null != data.getExtras()) {
				String names = data.getExtras().get("user_name").toString();
				String linkids = data.getExtras().get("user_onlyid").toString();
				matchinger.setText(names);
				MatchingerOnlyid = linkids;
			}
		}
	}
}
