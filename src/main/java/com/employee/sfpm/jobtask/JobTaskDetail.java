/*
 * Shows one work-order task and lets the user act on it. onCreate reads the user id from kehu_info
 * and the task id and OperType from the intent extras, then wires the title bar and the action
 * buttons. After that, LoadData fetches the task with a blocking SOAP call, fills the text views,
 * and picks which buttons show from OperType and the returned btnState. Each button either opens
 * another screen with the task id and finishes this one, or sends a blocking SOAP call and
 * finishes when the status is "0". onResume calls LoadData again, so the screen refetches whenever
 * it returns to the foreground.
 */
package com.employee.sfpm.jobtask;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.common.LoadImage;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class JobTaskDetail extends Activity {
	/**
	 * TaskOnlyid comes from the "Onlyid" extra and UserOnlyid from stored key data. CheckOnlyid is
	 * set only by LoadData from the first returned row, and the check button forwards whatever
	 * value it holds at click time.
	 */
	private String UserOnlyid, TaskOnlyid, CheckOnlyid;
	private TextView taskid,
			taskstate, servicetype, area, oper, attender, findate, taskdesc,
			appealdesc;
	private RelativeLayout typeselect;
	private TextView worksheet;// 类型
	/**
	 * Filled by LoadData when the task has a flow type name. The sheet button and the typeselect
	 * row read them at click time, so a click opens the values from the latest load.
	 */
	private String sheetURL, sheetonlyid;
	private Button btn_report, btn_finish, btn_confirm, btn_check, btn_sheet,
			btn_arrive, btn_revisit, btn_close;
	private LinearLayout buttonbar, lliamge;

	/**
	 * Prefix from a string resource; it is joined to each appeal photo path to build the image
	 * URL.
	 */
	String httpadd;
	/**
	 * "1" forces the check-only button layout whatever btnState says. Any other value, including
	 * null when there are no extras, lets btnState decide.
	 */
	private String OperType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_task_detail);

		// Read before any request, since every SOAP call below sends it as UserOnlyid.
		UserOnlyid = new kehu_info(JobTaskDetail.this).get_key("UserOnlyid");

		// The caller must pass "Onlyid". LoadData puts TaskOnlyid into a Hashtable, which throws
		// NullPointerException on a null value.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			TaskOnlyid = extras.getString("Onlyid");
			OperType = extras.getString("OperType");
		}

		httpadd = getString(R.string.httpImageAddress);// 图片访问路径

		// Order matters: InitViewPager looks up the views that LoadData writes into, so it has to
		// run first.
		loadtitle();
		InitViewPager();
		LoadData();

	}

	/**
	 * The back arrow finishes this screen. The right-hand funcbtn is made visible and opens
	 * JobTaskDoList for the same task; unlike the action buttons, it leaves this screen on the
	 * stack.
	 */
	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);
		Title.setText("工单详情");

		barback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JobTaskDetail.this.finish();

			}
		});

		funcbtn.setVisibility(View.VISIBLE);
		funcbtn.setText("处理情况");
		funcbtn.setTextColor(Color.BLACK);
		funcbtn.setBackgroundColor(Color.TRANSPARENT);
		funcbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(JobTaskDetail.this,
						JobTaskDoList.class);
				mainIntent.putExtra("Onlyid", TaskOnlyid);
				JobTaskDetail.this.startActivity(mainIntent);
			}
		});
	}

	/**
	 * Only looks up views and attaches click listeners; which controls are visible is decided
	 * later in LoadData.
	 */
	private void InitViewPager() {

		taskid = (TextView) findViewById(R.id.taskid);
		taskstate = (TextView) findViewById(R.id.taskstate);
		servicetype = (TextView) findViewById(R.id.servicetype);
		area = (TextView) findViewById(R.id.area);
		oper = (TextView) findViewById(R.id.Approver);
		attender = (TextView) findViewById(R.id.attender);
		findate = (TextView) findViewById(R.id.findate);
		taskdesc = (TextView) findViewById(R.id.taskdesc);
		appealdesc = (TextView) findViewById(R.id.appealdesc);

		typeselect = (RelativeLayout) findViewById(R.id.row9);
		worksheet = (TextView) findViewById(R.id.worksheet);

		buttonbar = (LinearLayout) findViewById(R.id.buttonbar);
		btn_report = (Button) findViewById(R.id.btn_report); //提交报告
		btn_finish = (Button) findViewById(R.id.btn_finish); //提交整改
		btn_confirm = (Button) findViewById(R.id.btn_confirm); //故障确认
		btn_check = (Button) findViewById(R.id.btn_check); //检查上传
		btn_sheet = (Button) findViewById(R.id.btn_sheet);
		btn_arrive = (Button) findViewById(R.id.btn_arrive);//到达现场
		btn_revisit = (Button) findViewById(R.id.btn_revisit);//客户回访
		btn_close = (Button) findViewById(R.id.btn_close);//工单结束
		lliamge = (LinearLayout) findViewById(R.id.llimage);

		//提交报告
		btn_report.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Report and finish both open JobTaskReport with the task id and differ only in
				// Type "0" or "1". This screen finishes, so Back from the report does not return
				// here.
				Intent mainIntent = new Intent(JobTaskDetail.this,
						JobTaskReport.class);
				mainIntent.putExtra("Onlyid", TaskOnlyid);
				mainIntent.putExtra("Type", "0");
				JobTaskDetail.this.startActivity(mainIntent);
				JobTaskDetail.this.finish();
			}
		});
		
		//提交整改
		btn_finish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(JobTaskDetail.this,
						JobTaskReport.class);
				mainIntent.putExtra("Onlyid", TaskOnlyid);
				mainIntent.putExtra("Type", "1");
				JobTaskDetail.this.startActivity(mainIntent);
				JobTaskDetail.this.finish();
			}
		});
		//故障确认
		btn_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends TaskConfirmNew with the task and user ids. The handler then waits on the
				// latch handed to Soap, so the result is read only after that latch is released;
				// the UI thread is held until then.
				Soap soapaction1;
				CountDownLatch latch1 = new CountDownLatch(1);
				Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
				csvmap1.put("taskOnlyid", TaskOnlyid);
				csvmap1.put("UserOnlyid", UserOnlyid);
				soapaction1 = new Soap(JobTaskDetail.this, "TaskConfirmNew",
						CommonClass.soapStringFromHashTable(csvmap1), latch1);
				soapaction1.start();

				try {
					latch1.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Hashtable<String, String> getErrDes = CommonClass
						.getErrFromSparseArray(soapaction1.getresult());
				// Status "0" counts as success. Any other status, or none at all, shows the
				// server's describing text and keeps this screen open.
				if (!"0".equals(getErrDes.get("status"))) {
					Toast.makeText(getApplicationContext(),
							getErrDes.get("describing"), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getApplicationContext(), "工单确认成功",
							Toast.LENGTH_SHORT).show();
					JobTaskDetail.this.finish();
				}

			}
		});
		//检查上传
		btn_check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(JobTaskDetail.this,
						JobTaskCheckReport.class);
				// Uses the key "TaskOnlyid" rather than the "Onlyid" used by the report buttons,
				// and adds the CheckOnlyid captured by LoadData.
				mainIntent.putExtra("TaskOnlyid", TaskOnlyid);
				mainIntent.putExtra("CheckOnlyid", CheckOnlyid);

				JobTaskDetail.this.startActivity(mainIntent);
				JobTaskDetail.this.finish();
			}
		});
		//到达现场
		btn_arrive.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same request shape and wait as the confirm button; only the method name
				// TaskArrive and the success message differ.
				Soap soapaction1;
				CountDownLatch latch1 = new CountDownLatch(1);
				Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
				csvmap1.put("taskOnlyid", TaskOnlyid);
				csvmap1.put("UserOnlyid", UserOnlyid);
				soapaction1 = new Soap(JobTaskDetail.this, "TaskArrive",
						CommonClass.soapStringFromHashTable(csvmap1), latch1);
				soapaction1.start();

				try {
					latch1.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Hashtable<String, String> getErrDes = CommonClass
						.getErrFromSparseArray(soapaction1.getresult());
				if (!"0".equals(getErrDes.get("status"))) {
					Toast.makeText(getApplicationContext(),
							getErrDes.get("describing"), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getApplicationContext(), "到达现场确认",
							Toast.LENGTH_SHORT).show();
					JobTaskDetail.this.finish();
				}
			}
		});
		//回访
		btn_revisit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(JobTaskDetail.this,
						JobTaskRevisitActivity.class);
				// JobTaskRevisitActivity receives only the task id, under "TaskOnlyid".
				mainIntent.putExtra("TaskOnlyid", TaskOnlyid);

				JobTaskDetail.this.startActivity(mainIntent);
				JobTaskDetail.this.finish();
			}
		});
		//关闭
		btn_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same pattern with TaskClose; on status "0" the screen finishes.
				Soap soapaction1;
				CountDownLatch latch1 = new CountDownLatch(1);
				Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
				csvmap1.put("taskOnlyid", TaskOnlyid);
				csvmap1.put("UserOnlyid", UserOnlyid);
				soapaction1 = new Soap(JobTaskDetail.this, "TaskClose",
						CommonClass.soapStringFromHashTable(csvmap1), latch1);
				soapaction1.start();

				try {
					latch1.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Hashtable<String, String> getErrDes = CommonClass
						.getErrFromSparseArray(soapaction1.getresult());
				if (!"0".equals(getErrDes.get("status"))) {
					Toast.makeText(getApplicationContext(),
							getErrDes.get("describing"), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getApplicationContext(), "工单封闭成功",
							Toast.LENGTH_SHORT).show();
					JobTaskDetail.this.finish();
				}
			}
		});

	}

	/**
	 * Fetches the task with GetTaskTodoDetailNew0423, blocking until the call ends, and uses only
	 * the first row. With no rows, nothing on screen changes. It runs from onCreate and from
	 * onResume, so views and listeners are rewritten on each call.
	 */
	private void LoadData() {
		String[] imagelst;
		LoadImage loadimage = new LoadImage();

		Soap soapaction1;
		CountDownLatch latch1 = new CountDownLatch(1);

		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("taskOnlyid", TaskOnlyid);
		csvmap1.put("UserOnlyid", UserOnlyid);
		soapaction1 = new Soap(this, "GetTaskTodoDetailNew0423",
				CommonClass.soapStringFromHashTable(csvmap1), latch1);
		soapaction1.start();

		try {
			latch1.await();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		// Every key read below must be present in the first row: a missing key gives null, and
		// toString then throws.
		List<Hashtable<String, String>> commGetResults = CommonClass
				.getRowsFromSparseArray(soapaction1.getresult());
		if (commGetResults.size() > 0) {
			taskid.setText(commGetResults.get(0).get("taskid").toString());
			taskstate.setText(commGetResults.get(0).get("statue").toString());
			servicetype.setText(commGetResults.get(0).get("serviceType")
					.toString());
			area.setText(commGetResults.get(0).get("area").toString());
			oper.setText(commGetResults.get(0).get("operator").toString());
			attender.setText(commGetResults.get(0).get("assistor").toString());
			findate.setText(commGetResults.get(0).get("taskFinishDate")
					.toString());
			taskdesc.setText(commGetResults.get(0).get("taskDesc").toString());
			appealdesc.setText(commGetResults.get(0).get("appealDesc")
					.toString());
			CheckOnlyid = commGetResults.get(0).get("checkonlyid").toString();

			//根据状态值进行按钮显隐
			if("1".equals(OperType))
			{
				// With OperType "1", the bar shows only the check button. btn_sheet is not touched
				// here, so the flow block below can still show or hide it.
				buttonbar.setVisibility(View.VISIBLE);
				btn_confirm.setVisibility(View.GONE);
				btn_report.setVisibility(View.GONE);
				btn_finish.setVisibility(View.GONE);
				btn_check.setVisibility(View.VISIBLE);
				btn_arrive.setVisibility(View.GONE);
				typeselect.setVisibility(View.GONE);
				btn_revisit.setVisibility(View.GONE);
				btn_close.setVisibility(View.GONE);
			}
			else
			{
				// btnState selects one button set: 1 confirm, 2 arrive, 3 report and finish, 4 and
				// 5 report plus sheet, 6 check, 7 revisit, 8 close. Example: "3" leaves report and
				// finish visible and hides the other seven controls, including typeselect.
				if ("1".equals(commGetResults.get(0).get("btnState").toString())) {
					btn_confirm.setVisibility(View.VISIBLE);
					btn_report.setVisibility(View.GONE);
					btn_finish.setVisibility(View.GONE);
					btn_check.setVisibility(View.GONE);
					btn_sheet.setVisibility(View.GONE);
					btn_arrive.setVisibility(View.GONE);
					typeselect.setVisibility(View.GONE);
					btn_revisit.setVisibility(View.GONE);
					btn_close.setVisibility(View.GONE);
				} else if ("2"
						.equals(commGetResults.get(0).get("btnState").toString())) {
					btn_confirm.setVisibility(View.GONE);
					btn_report.setVisibility(View.GONE);
					btn_finish.setVisibility(View.GONE);
					btn_check.setVisibility(View.GONE);
					btn_sheet.setVisibility(View.GONE);
					btn_arrive.setVisibility(View.VISIBLE);
					typeselect.setVisibility(View.GONE);
					btn_revisit.setVisibility(View.GONE);
					btn_close.setVisibility(View.GONE);
				} else if ("3"
						.equals(commGetResults.get(0).get("btnState").toString())) {
					btn_confirm.setVisibility(View.GONE);
					btn_report.setVisibility(View.VISIBLE);
					btn_finish.setVisibility(View.VISIBLE);
					btn_check.setVisibility(View.GONE);
					btn_sheet.setVisibility(View.GONE);
					btn_arrive.setVisibility(View.GONE);
					typeselect.setVisibility(View.GONE);
					btn_revisit.setVisibility(View.GONE);
					btn_close.setVisibility(View.GONE);
				} else if ("4"
						.equals(commGetResults.get(0).get("btnState").toString())) {
					btn_confirm.setVisibility(View.GONE);
					btn_report.setVisibility(View.VISIBLE);
					btn_finish.setVisibility(View.GONE);
					btn_check.setVisibility(View.GONE);
					btn_sheet.setVisibility(View.VISIBLE);
					btn_arrive.setVisibility(View.GONE);
					typeselect.setVisibility(View.GONE);
					btn_revisit.setVisibility(View.GONE);
					btn_close.setVisibility(View.GONE);

				} else if ("5"
						.equals(commGetResults.get(0).get("btnState").toString())) {
					btn_confirm.setVisibility(View.GONE);
					btn_report.setVisibility(View.VISIBLE);
					btn_finish.setVisibility(View.GONE);
					btn_check.setVisibility(View.GONE);
					btn_sheet.setVisibility(View.VISIBLE);
					btn_arrive.setVisibility(View.GONE);
					typeselect.setVisibility(View.GONE);
					btn_revisit.setVisibility(View.GONE);
					btn_close.setVisibility(View.GONE);

				} else if ("6"
						.equals(commGetResults.get(0).get("btnState").toString())) {
					btn_confirm.setVisibility(View.GONE);
					btn_report.setVisibility(View.GONE);
					btn_finish.setVisibility(View.GONE);
					btn_check.setVisibility(View.VISIBLE);
					btn_sheet.setVisibility(View.GONE);
					btn_arrive.setVisibility(View.GONE);
					typeselect.setVisibility(View.GONE);
					btn_revisit.setVisibility(View.GONE);
					btn_close.setVisibility(View.GONE);
				} else if ("7"
						.equals(commGetResults.get(0).get("btnState").toString())) {
					btn_confirm.setVisibility(View.GONE);
					btn_report.setVisibility(View.GONE);
					btn_finish.setVisibility(View.GONE);
					btn_check.setVisibility(View.GONE);
					btn_sheet.setVisibility(View.GONE);
					btn_arrive.setVisibility(View.GONE);
					typeselect.setVisibility(View.GONE);
					btn_revisit.setVisibility(View.VISIBLE);
					btn_close.setVisibility(View.GONE);

				} else if ("8"
						.equals(commGetResults.get(0).get("btnState").toString())) {
					btn_confirm.setVisibility(View.GONE);
					btn_report.setVisibility(View.GONE);
					btn_finish.setVisibility(View.GONE);
					btn_check.setVisibility(View.GONE);
					btn_sheet.setVisibility(View.GONE);
					btn_arrive.setVisibility(View.GONE);
					typeselect.setVisibility(View.GONE);
					btn_revisit.setVisibility(View.GONE);
					btn_close.setVisibility(View.VISIBLE);

				} else {
					// Unlisted btnState values hide confirm through typeselect; revisit and close
					// are not set in this branch.
					btn_confirm.setVisibility(View.GONE);
					btn_report.setVisibility(View.GONE);
					btn_finish.setVisibility(View.GONE);
					btn_check.setVisibility(View.GONE);
					btn_sheet.setVisibility(View.GONE);
					btn_arrive.setVisibility(View.GONE);
					typeselect.setVisibility(View.GONE);
				}
			}
			
				//流程选择
				if (commGetResults.get(0).get("flowTypename") != null
						&& commGetResults.get(0).get("flowTypename").toString()
								.length() > 0) {
					// The button text uses the first two characters of the flow type name. A
					// one-character name is used whole.
					btn_sheet.setText(commGetResults.get(0).get("flowTypename")
							.toString().substring(0, Math.min(2, commGetResults.get(0).get("flowTypename").toString().length()))
							+ "开始");
					// The sheet button and the typeselect row launch the same activity, named by
					// workSheetAddressAPP. Both fields are assigned again below with the same row
					// values before the typeselect listener is set.
					sheetonlyid = commGetResults.get(0).get("workSheetOnlyid")
							.toString();
					sheetURL = commGetResults.get(0).get("workSheetAddressAPP")
							.toString();
					btn_sheet.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							Class<?> toclass = null;
							try {
								// workSheetAddressAPP must hold a fully qualified activity class
								// name. If the class can't be loaded, nothing is started.
								toclass = Class.forName(sheetURL);
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
								return;
							}
							if (toclass != null) {
								intent.setClass(JobTaskDetail.this, toclass);
							}
							// The sheet id is added only when non-empty; otherwise the target sees
							// no "Onlyid" extra.
							if (sheetonlyid != null && sheetonlyid.length() > 0) {
								intent.putExtra("Onlyid", sheetonlyid);
							}
							JobTaskDetail.this.startActivity(intent);

						}
					});

					// The worksheet row shows the full flow type name, while btn_sheet shows at
					// most its first two characters.
					worksheet.setText(commGetResults.get(0).get("flowTypename")
							.toString());
					sheetonlyid = commGetResults.get(0).get("workSheetOnlyid")
							.toString();
					sheetURL = commGetResults.get(0).get("workSheetAddressAPP")
							.toString();
					typeselect.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							Class<?> toclass = null;
							try {
								toclass = Class.forName(sheetURL);
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
								return;
							}
							if (toclass != null) {
								intent.setClass(JobTaskDetail.this, toclass);
							}
							if (sheetonlyid != null && sheetonlyid.length() > 0) {
								intent.putExtra("Onlyid", sheetonlyid);
							}
							JobTaskDetail.this.startActivity(intent);

						}
					});
				} else {
					// Without a flow type name, both sheet entry points are hidden, which
					// overrides btnState 4 or 5 showing btn_sheet. Example: btnState "4" with an
					// empty flowTypename leaves only the report button.
					typeselect.setVisibility(View.GONE);
					btn_sheet.setVisibility(View.GONE);
				}
				//申诉图片
				if (commGetResults.get(0).get("appealPhotoAddr").length() > 0) {
					// appealPhotoAddr must be non-null here. Clearing first matters because
					// LoadData runs on every resume; without it, each return would append another
					// copy of the photos.
					lliamge.removeAllViews();
					imagelst = commGetResults.get(0).get("appealPhotoAddr")
							.split(";");
					for (String imageinfo : imagelst) {
						LayoutParams mParams = new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.MATCH_PARENT);
						mParams.setMargins(40, 0, 0, 0);

						// Example: "a.jpg#1;b.jpg#2" gives two ImageViews for httpadd+"a.jpg" and
						// httpadd+"b.jpg", and the text after '#' is ignored. An entry without '#'
						// is used whole. String.split drops trailing empty pieces, so a trailing
						// ';' adds no view.
						String[] imagei = imageinfo.split("#");
						ImageView iv = new ImageView(this);
						// The tag holds the same URL that is queued with LoadImage for this view.
						// The 40 set above is a left margin in pixels.
						iv.setTag(httpadd + imagei[0]);
						loadimage.addTask(httpadd + imagei[0], iv);
						iv.setLayoutParams(mParams);
						lliamge.addView(iv);
					}
					// Called once, after every photo view has been queued with addTask.
					loadimage.doTask();

				
			}

		}

	}

	// 需要重写该方法，显示最新的内容
	@Override
	protected void onResume() {
		// On first launch LoadData runs twice, once from onCreate and once here. After returning
		// from JobTaskDoList or a sheet activity, this call refreshes the fields, buttons and
		// photos.
		super.onResume();
		LoadData();
	}

}
