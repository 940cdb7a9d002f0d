/*
 * Shows one work order's dispatch details, lets the user reassign it, and sends the dispatch back
 * to the server. onCreate reads the task key from the launching intent, fills three name-to-id
 * tables (workers, service types, areas) and the detail views through blocking Soap calls, then
 * resets the task date to today. The picker listeners and the area screen's result write into the
 * shared *onlyid fields and their text views. The dispatch button checks those fields in a fixed
 * order, then PostDispatch sends them with the three checkbox flags, and a non-negative status
 * closes the screen.
 */
package com.employee.sfpm.jobtask;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.common.MyDialog;
import com.employee.sfpm.mainpage.AreaSearch;
import com.employee.sfpm.common.LoadImage;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class JobTaskDispatchDetail extends Activity {

	/**
	 * Task key taken from the intent extra "onlyid"; every Soap request this screen makes includes
	 * it.
	 */
	private String TaskOnlyid;
	private TextView taskid;
	private TextView status;
	private TextView taskdetail;
	private TextView tasktime;
	private TextView worker;
	private TextView servicetype;
	private TextView area;

	private TextView appfinishdate;
	private CheckBox ckbRevisit;
	private CheckBox ckbCheck;
	private CheckBox ckbSign;
	
    private ImageView btn_image1;
    private ImageView btn_image2;
    private ImageView btn_image3;
    LinearLayout lliamge;

	String httpadd;

	Button btn_dispatch;
	RelativeLayout dateselect;
	RelativeLayout workerselect;
	RelativeLayout servicetypeselect;
	RelativeLayout areaselect;

	private String UserOnlyid="";
	/**
	 * Each table maps a display name to its id. The matching *onlyid string holds the id currently
	 * chosen: it starts empty, initView fills it from the task row, and later the pickers or the
	 * area result replace it.
	 */
	private Hashtable<String, String> workerlist =new Hashtable<String, String>();
	private String workeronlyid="";
	private Hashtable<String, String> servicetypelist =new Hashtable<String, String>();
	private String servicetypeonlyid="";
	private Hashtable<String, String> arealist =new Hashtable<String, String>();
	private String areaonlyid="";
	
	/*日期*/
	private int mYear;
	/**
	 * Month is zero-based, as Calendar and DatePicker use it; updateDateDisplay adds one when
	 * formatting.
	 */
	private int mMonth;
	private int mDay;
	
    /**
     * DATE_DIALOG_ID selects the managed dialog in onCreateDialog and onPrepareDialog;
     * SHOW_DATAPICK is the message code the date row posts to dateandtimeHandler.
     */
    static final private int DATE_DIALOG_ID = 1;
    static final private int SHOW_DATAPICK = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_task_dispatch_detail);

		// Prefix joined to each relative photo path in initView to form the image request.
		httpadd = getString(R.string.httpImageAddress);
		UserOnlyid = new kehu_info(JobTaskDispatchDetail.this).get_key("UserOnlyid");
		// Without extras TaskOnlyid stays null, and Hashtable rejects null values, so the put
		// calls in the init methods would then throw NullPointerException.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			TaskOnlyid = extras.getString("onlyid");
		}

		// The three tables must be filled before initView wires the pickers that read them. Each
		// call waits on its latch until the Soap request releases it.
		loadtitle();
		initWorkerList();
		initservicetypeList();
		initareaList();

		initView();
		// setDate needs tasktime, so it must run after initView binds that view. It overwrites the
		// taskFisishDate text that initView wrote there with today's date.
		setDate();
	}
    /**
     * 设置日期
     */
    private void setDate() {
        // Seeds the picker fields from the device clock, so the dialog opens on today until the
        // user picks another date.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        updateDateDisplay();
    }
    
    /**
     * 日期控件的事件
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {
                // Stores the chosen date so the next onPrepareDialog reopens the picker on it.
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                updateDateDisplay();
            }
        };
    
     /**
     * 更新日期显示
     */
    private void updateDateDisplay() {
    	// Formats as year-month-day with a two-digit month and day: mMonth 2 and mDay 5 become
    	// "-03-05" after the year. PostDispatch sends this text as TaskTime.
    	tasktime.setText(
            new StringBuilder()
                    .append(mYear).append("-")
                    .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
                    .append((mDay < 10) ? "0" + mDay : mDay));
    }
    
    /*主消息处理*/
    Handler dateandtimeHandler    = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created with the activity on the main thread, so showDialog runs on
			// that thread's looper after a click posts SHOW_DATAPICK.
			switch (msg.what) {
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;

			default:
				break;
			}
		}
    };
    
    /**
     * 创建日期对话框
     */
    protected Dialog onCreateDialog(int id) {
        // showDialog calls this only the first time for DATE_DIALOG_ID. The activity keeps the
        // dialog, so later opens reuse it and only onPrepareDialog runs. Any other id yields null.
        switch (id) {
        case DATE_DIALOG_ID:
            return new DatePickerDialog(this, mDateSetListener,
                    mYear, mMonth, mDay);
        }
        return null;
    }

    protected void onPrepareDialog(int id, Dialog dialog) {
        // Pushes the current mYear, mMonth and mDay into the reused dialog, which would otherwise
        // show the date it held when first created.
        switch (id) {
        case DATE_DIALOG_ID:
            ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
            break;
        }
    }
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.job_task_dispatch_detail, menu);
		return true;
	}
	/**
	 * 标题栏
	 */
	private void loadtitle(){
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);   
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback); 
		Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);

		Title.setText("调度工单明细");
		barback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// The function button is hidden but keeps its space, since INVISIBLE is not GONE.
		funcbtn.setVisibility(View.INVISIBLE);
	
	}
	
	/**
	 * 加载负责人
	 */
	private void initWorkerList() {
		/*工单负责人列表*/
		CountDownLatch latch1 = new CountDownLatch(1);
		// Requests ProjectUserList for this task, then waits on the latch before reading
		// soapaction1's result.
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("TaskOnlyid", TaskOnlyid);
		Soap soapaction1 = new Soap(JobTaskDispatchDetail.this, "ProjectUserList",
				CommonClass.soapStringFromHashTable(csvmap1), latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		List<Hashtable<String, String>> commGetResults = CommonClass
				.getRowsFromSparseArray(soapaction1.getresult());
		
		for (int i = 0; i < commGetResults.size(); i++) {
			Hashtable<String, String> row = commGetResults.get(i);
			// Rows are keyed by Name, so two rows with the same name keep only the later Onlyid. A
			// row missing Name or Onlyid throws NullPointerException at toString.
			workerlist.put(row.get("Name").toString(),row.get("Onlyid").toString());
		}
	}
	
	/**
	 * 加载服务类型
	 */
	private void initservicetypeList() {
		/*服务类型列表*/
		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("TaskOnlyid", TaskOnlyid);
		Soap soapaction1 = new Soap(JobTaskDispatchDetail.this, "ServiceTypeList",
				CommonClass.soapStringFromHashTable(csvmap1), latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		List<Hashtable<String, String>> commGetResults = CommonClass
				.getRowsFromSparseArray(soapaction1.getresult());
		for (int i = 0; i < commGetResults.size(); i++) {
			Hashtable<String, String> row = commGetResults.get(i);
			// Same name-keyed fill as the worker table, so duplicate service type names also
			// collapse to one entry.
			servicetypelist.put(row.get("Name").toString(),row.get("Onlyid").toString());
		}
	}
	/**
	 * 加载区域
	 */
	private void initareaList() {
		/*区域列表*/
		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("TaskOnlyid", TaskOnlyid);
		Soap soapaction1 = new Soap(JobTaskDispatchDetail.this, "AreaList",
				CommonClass.soapStringFromHashTable(csvmap1), latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		List<Hashtable<String, String>> commGetResults = CommonClass
				.getRowsFromSparseArray(soapaction1.getresult());
		for (int i = 0; i < commGetResults.size(); i++) {
			Hashtable<String, String> row = commGetResults.get(i);
			// Area names are keys too; the area chosen through AreaSearch does not need to be in
			// this table.
			arealist.put(row.get("Name").toString(),row.get("Onlyid").toString());
		}
	}
	
	/**
	 * 加载主界面数据
	 */
	private void initView(){
    	// One LoadImage collects every photo request while the rows are read; doTask is called
    	// once, after the loop.
    	LoadImage loadimage = new LoadImage();
		taskid = (TextView) findViewById(R.id.taskid);
		status = (TextView) findViewById(R.id.status);
		taskdetail= (TextView) findViewById(R.id.taskdetail);
		tasktime= (TextView) findViewById(R.id.tasktime);
		worker= (TextView) findViewById(R.id.score);
		servicetype= (TextView) findViewById(R.id.servicetype);
		area =  (TextView) findViewById(R.id.area);

		btn_image1 = (ImageView) findViewById(R.id.btn_image1);
		btn_image2 = (ImageView) findViewById(R.id.btn_image2);
		btn_image3 = (ImageView) findViewById(R.id.btn_image3);
		lliamge = (LinearLayout) findViewById(R.id.imagelist);
		
		dateselect = (RelativeLayout) findViewById(R.id.row8);
		workerselect = (RelativeLayout) findViewById(R.id.row10);
		servicetypeselect = (RelativeLayout) findViewById(R.id.row11);
		areaselect = (RelativeLayout) findViewById(R.id.row9);

		appfinishdate = (TextView) findViewById(R.id.appfinishdate);
		
		btn_dispatch = (Button) findViewById(R.id.btn_dispatch);
        ckbRevisit = (CheckBox) findViewById(R.id.ckbRevisit);
        ckbCheck =(CheckBox) findViewById(R.id.ckbCheck);
        ckbSign = (CheckBox) findViewById(R.id.ckbSign);
        
		/*加载工单明细*/
		CountDownLatch latch1 = new CountDownLatch(1);   //多线程加载等待
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		// This request uses the key taskOnlyid in lower case, unlike the TaskOnlyid key in the
		// list requests.
		csvmap1.put("taskOnlyid", TaskOnlyid);
		Soap soapaction1 = new Soap(JobTaskDispatchDetail.this, "GetTaskDispatchDetail",
				CommonClass.soapStringFromHashTable(csvmap1), latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		List<Hashtable<String, String>> commGetResults = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
		// With several rows each one overwrites the views and ids of the previous one. With no
		// rows the three ids stay empty, so the dispatch checks will ask for them.
		for(int i=0;i < commGetResults.size(); i++){
			Hashtable<String, String> row = commGetResults.get(i);
			taskid.setText(row.get("taskid").toString().trim());
			status.setText(row.get("statue").toString().trim());
			taskdetail.setText(row.get("appealDesc").toString().trim());
			// This value is not trimmed, and setDate replaces it later in onCreate.
			tasktime.setText(row.get("taskFisishDate"));
			worker.setText(row.get("worker").toString().trim());
			workeronlyid=row.get("operator").toString().trim();
			area.setText(row.get("areaName").toString().trim());
			areaonlyid=row.get("areaOnlyid").toString().trim();
			servicetype.setText(row.get("serviceTypeName").toString().trim());
			servicetypeonlyid=row.get("serviceTypeOnlyid").toString().trim();
			appfinishdate.setText(row.get("appFinishDate").toString().trim());
			
			// A null appealPhotoAddr throws here; an empty one skips the photo strip and leaves
			// its existing children in place.
			if(row.get("appealPhotoAddr").length() >0){
				lliamge.removeAllViews();
				// Paths are separated by ';', and each is joined to httpadd for both the view tag
				// and the LoadImage request. For example, "a.jpg;b.jpg" adds two image views.
				String[] imagelst=row.get("appealPhotoAddr").split(";");
				for (String imageinfo : imagelst) {
					LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
					mParams.setMargins(40, 0, 0, 0);				
					ImageView iv = new ImageView(JobTaskDispatchDetail.this);
					iv.setTag( httpadd + imageinfo);
					loadimage.addTask( httpadd + imageinfo, iv);
		        	lliamge.addView(iv);  		//动态添加图片到LinearLayout
					ViewGroup.LayoutParams para;
					// getLayoutParams is read only after addView, because the parent supplies
					// LinearLayout params then. Before adding it would be null, and the cast below
					// would fail.
					para = iv.getLayoutParams();
					// Each photo becomes a 200 by 200 pixel square with a 40 pixel right margin.
					para.height = 200;
					para.width = 200;
					iv.setLayoutParams(para);

					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv.getLayoutParams(); 
			    	lp.rightMargin = 40; 
			    	iv.setLayoutParams(lp);
				}
			}
			
		}
		loadimage.doTask();
		
		/*日期选择*/
		dateselect.setOnClickListener(new OnClickListener(){
			
			public void onClick(View v){
				// The click only posts a message; handleMessage then opens the dialog on the
				// handler's thread.
				Message msg=new Message();
				msg.what=SHOW_DATAPICK;
				dateandtimeHandler.sendMessage(msg);
			}

		});
		
		/*负责人选择*/
		workerselect.setOnClickListener(new OnClickListener(){
			
			public void onClick(View v){
				// Builds parallel name and id arrays from the table, and which indexes both. This
				// relies on keySet and values listing the entries in the same order.
				final String[] arrayname = new String[workerlist.size()];
		    	final String[] arraycode = new String[workerlist.size()];
		    	workerlist.keySet().toArray(arrayname);  
		    	workerlist.values().toArray(arraycode);
		    	// The first entry is preselected each time, whatever worker is currently shown.
		    	int selectItem=0;
		    	new MyDialog.Builder( JobTaskDispatchDetail.this )
		    	.setTitle( "请选择" )
		    	.setSingleChoiceItems(arrayname, selectItem, new DialogInterface.OnClickListener(){
		    		public void onClick( DialogInterface dialog, int which ){
		    			workeronlyid =arraycode[which];
		    			worker.setText(arrayname[which]);
		    			dialog.dismiss();
		    		}
		    	})
		    	.setNegativeButton( "取消", null )
		    	.listcreate().show(); 			
			}

		});
		
		/*服务类型选择*/
		servicetypeselect.setOnClickListener(new OnClickListener(){
			
			// Same parallel-array picker as for workers, writing servicetypeonlyid and the
			// servicetype text.
			public void onClick(View v){
				final String[] arrayname = new String[servicetypelist.size()];
		    	final String[] arraycode = new String[servicetypelist.size()];
		    	servicetypelist.keySet().toArray(arrayname);  
		    	servicetypelist.values().toArray(arraycode);
		    	int selectItem=0;
		    	new MyDialog.Builder( JobTaskDispatchDetail.this )
		    	.setTitle( "请选择" )
		    	.setSingleChoiceItems(arrayname, selectItem, new DialogInterface.OnClickListener(){
		    		public void onClick( DialogInterface dialog, int which ){
		    			servicetypeonlyid =arraycode[which];
		    			servicetype.setText(arrayname[which]);
		    			dialog.dismiss();
		    		}
		    	})
		    	.setNegativeButton( "取消", null )
		    	.listcreate().show(); 			
			}

		});
		
		/*区域选择*/
		areaselect.setOnClickListener(new OnClickListener(){
			
			public void onClick(View v){ 
				Intent mainIntent = new Intent(JobTaskDispatchDetail.this,AreaSearch.class); //跳转到区域选择
				mainIntent.putExtra("TaskOnlyid", TaskOnlyid);
				// Request code 100; onActivityResult does not check the code and treats any
				// RESULT_OK reply as the area choice.
				startActivityForResult(mainIntent, 100);
				
			}

		});
		
		btn_dispatch.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				
					// The checks run in this order, and only the first missing field is reported.
					if (servicetypeonlyid.length() <= 0) {
						Toast.makeText(JobTaskDispatchDetail.this,
								 "请选择条线！", Toast.LENGTH_SHORT)
								.show();
					} else if (tasktime.getText().length() <= 0) {
						Toast.makeText(JobTaskDispatchDetail.this,
								 "请选择预计完日！", Toast.LENGTH_SHORT)
								.show();
					}else if (workeronlyid.length() <= 0) {
						Toast.makeText(JobTaskDispatchDetail.this,
								 "请选择责任人！", Toast.LENGTH_SHORT)
								.show();
					}else if (areaonlyid.length() <= 0) {
						Toast.makeText(JobTaskDispatchDetail.this,
								 "请选择空间！", Toast.LENGTH_SHORT)
								.show();
					}else {	
						// A negative code, including the -1 PostDispatch returns when the status
						// is unreadable, leaves the screen open with no message.
						int returncode = PostDispatch();
						// 判断提交是否成功

						if (returncode >= 0) {
							Toast.makeText(JobTaskDispatchDetail.this, "调度成功！", Toast.LENGTH_SHORT)
									.show();
							//隐藏键盘
							getWindow().setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
											|  WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
							finish();
						}
					}
					
					
			}
		});
		
	}
	
	/*提交修改*/
	private int PostDispatch(){
		// Sends the chosen ids, the displayed date text and each checkbox as "1" or "0" to
		// TaskDispatchNew, then reads the status field of the reply.
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		CountDownLatch latch = new CountDownLatch(1);
		csvmap.put("UserOnlyid", UserOnlyid);	
		csvmap.put("TaskOnlyid", TaskOnlyid);
		csvmap.put("ServiceTypeOnlyid", servicetypeonlyid);
		csvmap.put("TaskTime", tasktime.getText().toString().trim());
		csvmap.put("WorkerOnlyid", workeronlyid);
		csvmap.put("AreaOnlyid", areaonlyid);
	    if (ckbRevisit.isChecked()) {
	    	csvmap.put("revisitFlag", "1");
	    } else {
	    	csvmap.put("revisitFlag", "0");
	    }
	    if (ckbCheck.isChecked()) {
	    	csvmap.put("checkFlag", "1");
	    } else {
	    	csvmap.put("checkFlag", "0");
	    }
	    if (ckbSign.isChecked()) {
	    	csvmap.put("signFlag", "1");
	    } else {
	    	csvmap.put("signFlag", "0");
	    }
		
		Soap soapaction = new Soap(JobTaskDispatchDetail.this, "TaskDispatchNew",
				CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Hashtable<String, String> getResults = CommonClass.getErrFromSparseArray(soapaction.getresult());
		// returncode stays -1 when status is missing or not an integer, because Integer.valueOf
		// throws NumberFormatException for both null and non-numeric text.
		int returncode=-1;
		try {
			returncode=Integer.valueOf(getResults.get("status"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return returncode;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	    super.onActivityResult(requestCode, resultCode, data);  
	    // On RESULT_OK the AreaName and AreaOnlyid extras replace both the shown area and the id
	    // that dispatch sends.
	    if (resultCode == RESULT_OK){
		    Bundle bundle = data.getExtras();    
		    area.setText(bundle.getString("AreaName")); 
		    areaonlyid =bundle.getString("AreaOnlyid");	    	
	    }
	}
}
