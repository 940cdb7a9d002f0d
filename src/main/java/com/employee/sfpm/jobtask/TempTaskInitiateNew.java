/*
 * Builds and submits a work-order request to a SOAP backend. Start-up reads the current user's id
 * from kehu_info and loads that user's orgs (GetOrgList), then makes the first org the default. It
 * then loads that org's workers and service types. Every SOAP call here starts a Soap thread and
 * blocks the calling thread on a CountDownLatch until the result can be read. Pickers store the
 * chosen ids in the *onlyid fields, the org's id in responserorgonlyid, and the area through the
 * AreaSearch2 sub-activity. Photos go from camera or gallery to a crop step, then upload into up
 * to three slots. The post button checks the fields and sends them all to TemplateTaskPostNew0523.
 */
package com.employee.sfpm.jobtask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.common.MyDialog;
import com.employee.sfpm.common.MyEditText;
import com.employee.sfpm.mainpage.AreaSearch2;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Holds all form state in fields, so the pickers, onActivityResult and the post handler work on
 * the same values; the org choice drives which worker, service type and area lists are valid.
 */
public class TempTaskInitiateNew extends Activity {
	/**
	 * Free-text description; it is trimmed on submit and must not be empty.
	 */
	private MyEditText taskdetail;

	/**
	 * responserorgonlyid carries the selected org id as its text; the worker and service-type
	 * loaders, the area search intent and the post all read it from there.
	 */
	private TextView worker, servicetype, area, areatype, responserorg,
			responserorgonlyid;
	/**
	 * Deadline choice buttons; each one sets a different tasktime code in the shared listener.
	 */
	private Button btn_temp, btn_today, btn_time;
	/**
	 * Each of these three boxes is sent as a "1" or "0" flag: revisitFlag, checkFlag and signFlag.
	 */
	private CheckBox ckbRevisit;// 是否需要回访
	private CheckBox ckbCheck;// 是否核查
	private CheckBox ckbSign;//是否签到
	/**
	 * Tappable rows that open the pickers for area type, area, service type and worker.
	 */
	RelativeLayout areatypeselect,areaselect,servicetypeselect,workerselect;
	/**
	 * Set from kehu_info "UserOnlyid" in onCreate before initView runs; full_manger sends it as
	 * UserOnlyid and the post sends it as personOnlyid.
	 */
	private String PromoterOnlyid = "";
	/**
	 * Deadline code sent as datetype: "0" nothing chosen (blocks submit), "1" btn_temp, "2"
	 * btn_today, "3" a date picked from btn_time.
	 */
	private String tasktime = "0";

	/**
	 * Date picker state, seeded from c in initView and overwritten on each pick; mMonth is
	 * zero-based like Calendar.MONTH.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Captured when the activity is constructed; it supplies the initial date and the millisecond
	 * value passed to MyDatePickerDialog.
	 */
	final Calendar c = Calendar.getInstance();

	/**
	 * Thumbnail slots, filled by onActivityResult into the first slot whose address is empty;
	 * btn_photo opens the source chooser.
	 */
	private ImageView btn_image1;
	private ImageView btn_image2;
	private ImageView btn_image3;
	private ImageView btn_photo;

	private Button btn_post;

	/**
	 * Upload address for each slot; an empty string marks the slot as free and leaves it out of
	 * appealPhotoAddr.
	 */
	private String imageaddress1 = "";
	private String imageaddress2 = "";
	private String imageaddress3 = "";

	/**
	 * Request codes that tell onActivityResult which step has finished; the area search uses 100.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int PHOTO_CROPED_WITH_DATA = 3025;// 3021圈选 3023拍照 3025裁剪  
	/**
	 * Camera output target or the gallery-picked image; either one is handed to the crop step.
	 */
	private Uri imageUri;  
	/**
	 * Crop output file; it is read back when PHOTO_CROPED_WITH_DATA returns.
	 */
	private Uri imageCropUri;  
	
	/**
	 * Index of the chosen org in the manger_* lists; the org dialog preselects it, and 0 matches
	 * the default chosen in initView.
	 */
	private int selectitem = 0;
	private RelativeLayout orgselect;
	/**
	 * Parallel lists filled by full_manger at the same index, so dialog position i maps to id
	 * manger_id.get(i).
	 */
	List<String> manger_id = new ArrayList<String>();
	List<String> manger_name = new ArrayList<String>();
	List<String> manger_show = new ArrayList<String>();
	
	/**
	 * Worker display name mapped to id; because the key is the name, two rows with the same name
	 * leave only the later id.
	 */
	private Hashtable<String, String> workerlist=new Hashtable<String, String>();
	private String workeronlyid="";
	
	/**
	 * Service-type name mapped to id, built the same way as workerlist.
	 */
	private Hashtable<String, String> servicetypelist=new Hashtable<String, String>();
	private String servicetypeonlyid="";
	
	/**
	 * Set only from the AreaSearch2 result; it is cleared on an org change and must be non-empty
	 * to submit.
	 */
	private String areaonlyid="";
	
	/**
	 * Area-type name mapped to id, two fixed entries; the chosen id is sent as isPublic.
	 */
	private Hashtable<String, String> areatypelist=new Hashtable<String, String>();
	private String areatypeonlyid="";
	
	
	/**
	 * Order matters: PromoterOnlyid must be read before initView, because full_manger sends it to
	 * the server.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temp_task_initiate_new);
		kehu_info kehu = new kehu_info(this);
		PromoterOnlyid = kehu.get_key("UserOnlyid");
		loadtitle();
		initView();
	}
	
	/**
	 * Sets up the title bar: back finishes this screen, and the function button opens
	 * TempTaskList.
	 */
	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) this
				.findViewById(R.id.titlebar);
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		ImageView barbackimg = (ImageView) titleBar
				.findViewById(R.id.barbackimg);
		Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);

		Title.setText("工单派单");
		Title.setTextColor(android.graphics.Color.WHITE);
		
		barbackimg.setImageResource(R.drawable.button_return_normal);
		barback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		funcbtn.setVisibility(View.VISIBLE);
		funcbtn.setText("历史工单");
		funcbtn.setTextColor(android.graphics.Color.WHITE);
		funcbtn.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		
		funcbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TempTaskInitiateNew.this, TempTaskList.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Local fixed list with no network call; initView sets the default to the same id as the first
	 * entry put here.
	 */
	private void areatypeList(){
		areatypelist.put("公有部位", "902883372195356201419ef252160424");
		areatypelist.put("私有部位", "902883372195356201419ef252160425");
	}
	
	
	/**
	 * Loads workers for the org id currently in responserorgonlyid, blocking until the Soap thread
	 * releases latch1. If the wait is interrupted, the stack trace is printed and the result is
	 * read anyway.
	 */
	private void initWorkerList(){
		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("OrgInfo", responserorgonlyid.getText().toString());
		Soap soapaction1 = new Soap(TempTaskInitiateNew.this,"ProjectUserListNew", CommonClass.soapStringFromHashTable(csvmap1),latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		List<Hashtable<String, String>> commGetResults = CommonClass
				.getRowsFromSparseArray(soapaction1.getresult());
		// Cleared first so an org change does not leave the previous org's workers selectable.
		workerlist.clear();
		for (int i = 0; i < commGetResults.size(); i++) {
			Hashtable<String, String> row = commGetResults.get(i);
			// A repeated name overwrites the earlier id, so the last row with that name wins.
			workerlist.put(row.get("Name").toString(), row.get("Onlyid").toString());
		}
	}
	
	/**
	 * Same pattern as initWorkerList, but it calls ServiceTypeListNew and fills servicetypelist.
	 */
	private void initservicetypeList(){
		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("OrgInfo", responserorgonlyid.getText().toString());
		Soap soapaction1 = new Soap(TempTaskInitiateNew.this,"ServiceTypeListNew", CommonClass.soapStringFromHashTable(csvmap1),latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		List<Hashtable<String, String>> commGetResults = CommonClass
				.getRowsFromSparseArray(soapaction1.getresult());
		servicetypelist.clear();
		for (int i = 0; i < commGetResults.size(); i++) {
			Hashtable<String, String> row = commGetResults.get(i);
			servicetypelist.put(row.get("Name").toString(), row.get("Onlyid").toString());
		}
	}
	
	/**
	 * Binds views and listeners and runs three blocking server calls: orgs, workers and service
	 * types. The click handlers only read fields, so it does not matter that mYear and the other
	 * date fields are set after the listeners.
	 */
	private void initView(){
		// Must run before the default-org check below, which reads manger_name and manger_id.
		full_manger();
		
		ckbRevisit = ((CheckBox) this.findViewById(R.id.ckbRevisit));
		ckbCheck = ((CheckBox) this.findViewById(R.id.ckbCheck));
		ckbSign=((CheckBox) this.findViewById(R.id.ckbSign));
		
		orgselect = (RelativeLayout) findViewById(R.id.row7);
		workerselect=(RelativeLayout) findViewById(R.id.row5);
		servicetypeselect=(RelativeLayout) findViewById(R.id.row3);
		areaselect=(RelativeLayout) findViewById(R.id.row4);
		areatypeselect=(RelativeLayout) findViewById(R.id.row8);
		
		worker=(TextView) findViewById(R.id.score);
		servicetype=(TextView) findViewById(R.id.servicetype);
		area=(TextView) findViewById(R.id.area);
		areatype=(TextView) findViewById(R.id.areatype);
		
		responserorg = (TextView) findViewById(R.id.orgname);
		responserorgonlyid=(TextView) findViewById(R.id.responserorgonlyid);
		
		// The first org becomes the default project when GetOrgList returned at least one row.
		if (!manger_name.isEmpty()) {
			responserorg.setText(manger_name.get(0));
			responserorgonlyid.setText(manger_id.get(0));
		}
		
		// Org picker: shows manger_show with the last choice preselected.
		orgselect.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String[] staff_code_string = new String[manger_show.size()];
				
				MyDialog.Builder builder = new MyDialog.Builder(
						TempTaskInitiateNew.this);
				builder.setTitle("请选择项目：");
				builder.setSingleChoiceItems(manger_show.toArray(staff_code_string),
						selectitem,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The worker, service type and area ids belong to the old org, so
								// they are cleared; the area type is org-independent and kept.
								selectitem = which;
								workeronlyid = "";
								worker.setText("");
								servicetypeonlyid = "";
								servicetype.setText("");
								areaonlyid = "";
								area.setText("");
									
								responserorgonlyid.setText(manger_id.get(which));
								responserorg.setText(manger_name.get(which));
								
								// Reloads the lists for the new org; this must come after
								// responserorgonlyid is updated because both loaders read it.
								initWorkerList();
								initservicetypeList();
								dialog.dismiss();
							}
						});

				builder.setNegativeButton("取消", null);
				builder.listcreate().show();
			}
		});
		
		// Initial lists for whatever org id responserorgonlyid holds after the default step above.
		initWorkerList();
		initservicetypeList();
		
		areatypeList();
		// The same id string as the first areatypelist entry, so the default text and id agree
		// without opening the picker.
		areatypeonlyid="902883372195356201419ef252160424";
		areatype.setText("公有部位");
		
		workerselect.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog index is used in both arrays, so this relies on keySet and values
				// being read from the same unchanged table in matching order.
				final String[] arrayname = new String[workerlist.size()];
				final String[] arraycode = new String[workerlist.size()];
				
				workerlist.keySet().toArray(arrayname);
				workerlist.values().toArray(arraycode);
				
				MyDialog.Builder builder = new MyDialog.Builder(
						TempTaskInitiateNew.this);
				builder.setTitle("请选择");
				// Always preselects index 0 whatever was chosen before; closing with Cancel leaves
				// the previous workeronlyid unchanged.
				builder.setSingleChoiceItems(arrayname, 0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								workeronlyid = arraycode[which];
								
								worker.setText(arrayname[which]);
								dialog.dismiss();
							}
						});

				builder.setNegativeButton("取消", null);
				builder.listcreate().show();
			}
		});
		
		servicetypeselect.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String[] arrayname = new String[servicetypelist.size()];
				final String[] arraycode = new String[servicetypelist.size()];
				
				servicetypelist.keySet().toArray(arrayname);
				servicetypelist.values().toArray(arraycode);
				
				MyDialog.Builder builder = new MyDialog.Builder(
						TempTaskInitiateNew.this);
				builder.setTitle("请选择");
				builder.setSingleChoiceItems(arrayname, 0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								servicetypeonlyid = arraycode[which];
								
								servicetype.setText(arrayname[which]);
								dialog.dismiss();
							}
						});

				builder.setNegativeButton("取消", null);
				builder.listcreate().show();
			}
		});
		
		// The area list is scoped by the current org through the OrgInfo extra; the choice comes
		// back in onActivityResult under request code 100.
		areaselect.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(TempTaskInitiateNew.this, AreaSearch2.class);
				mainIntent.putExtra("OrgInfo",responserorgonlyid.getText().toString());
				TempTaskInitiateNew.this.startActivityForResult(mainIntent, 100);
			}
		});
		
		// Picker over the two fixed area types; it uses the same index pairing of keySet and
		// values as the worker picker.
		areatypeselect.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String[] arrayname = new String[areatypelist.size()];
				final String[] arraycode = new String[areatypelist.size()];
				
				areatypelist.keySet().toArray(arrayname);
				areatypelist.values().toArray(arraycode);
				
				MyDialog.Builder builder = new MyDialog.Builder(
						TempTaskInitiateNew.this);
				builder.setTitle("请选择");
				builder.setSingleChoiceItems(arrayname, 0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								areatypeonlyid = arraycode[which];
								
								areatype.setText(arrayname[which]);
								dialog.dismiss();
							}
						});

				builder.setNegativeButton("取消", null);
				builder.listcreate().show();
			}
		});
		
		btn_temp = (Button) findViewById(R.id.btn_temp);
		btn_today = (Button) findViewById(R.id.btn_today);
		btn_time = (Button) findViewById(R.id.btn_time);

		// One listener for all three deadline buttons; it toggles selected state and colors so
		// exactly one button looks active.
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switch (arg0.getId()) {
				case R.id.btn_temp: {
					btn_temp.setSelected(true);
					btn_today.setSelected(false);
					btn_time.setSelected(false);

					// White marks the selected button.
					btn_temp.setTextColor(Color.WHITE);
					btn_today.setTextColor(-10643723);
					btn_time.setTextColor(-32000);

					btn_time.setText("选择日期");

					tasktime = "1";
					break;
				}
				case R.id.btn_today: {
					btn_temp.setSelected(false);
					btn_today.setSelected(true);
					btn_time.setSelected(false);

					btn_temp.setTextColor(-10643723);
					btn_today.setTextColor(Color.WHITE);
					btn_time.setTextColor(-32000);

					btn_time.setText("选择日期");

					tasktime = "2";
					break;
				}
				case R.id.btn_time: {
					btn_temp.setSelected(false);
					btn_today.setSelected(false);
					btn_time.setSelected(true);

					btn_temp.setTextColor(-10643723);
					btn_today.setTextColor(-10643723);
					btn_time.setTextColor(Color.WHITE);

					// Opens the date picker seeded with the last picked or current date; its
					// callback stores the date and calls updateDateDisplay, which switches
					// tasktime to "3".
					MyDatePickerDialog datePickerView = new MyDatePickerDialog(  
			                TempTaskInitiateNew.this,   
			                new MyDatePickerDialog.OnDateSetListener() {   
			                    @SuppressLint("NewApi")
								@Override  
			                    public void onDateSet(DatePicker view, int year,  
			                                          int monthOfYear, int dayOfMonth) {  
			                        mYear = year;   
			                        mMonth = monthOfYear;   
			                        mDay = dayOfMonth;   
			                        updateDateDisplay();   
			                    }  
			                }, mYear, mMonth, mDay, c.getTimeInMillis());
					datePickerView.myShow();
					
					// The code is set to "3" only once a date is picked. The date text on
					// btn_time is what gets sent as appFinshDate.
					btn_time.setText("选择日期");
					tasktime = "0";
					break;
				}
				default:
					break;
				}
			}
		};
		btn_temp.setOnClickListener(listener);
		btn_today.setOnClickListener(listener);
		btn_time.setOnClickListener(listener);
		
		// Seeds the picker with the current day from c.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		
		btn_image1 = (ImageView) findViewById(R.id.btn_image1);
		btn_image2 = (ImageView) findViewById(R.id.btn_image2);
		btn_image3 = (ImageView) findViewById(R.id.btn_image3);
		// Slots stay hidden until a photo has been uploaded into them.
		btn_image1.setVisibility(View.GONE);
		btn_image2.setVisibility(View.GONE);
		btn_image3.setVisibility(View.GONE);
		btn_photo = (ImageView) findViewById(R.id.btn_photo);
		btn_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doPickPhotoAction();
			}
		});
		
		taskdetail = (MyEditText) findViewById(R.id.taskdetail);

		btn_post = (Button) findViewById(R.id.btn_post);

		// Submit asks for confirmation first. It then checks, in order, the description, tasktime,
		// service type and area, and stops at the first failure with a toast. The worker is not
		// checked, so operator can be sent empty.
		OnClickListener listener_post = new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyDialog.Builder builder = new MyDialog.Builder(
						TempTaskInitiateNew.this)
						.setTitle("提示")
						.setMessage("请确认是否发起诉求？")
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										String TaskContent = taskdetail
												.getText().toString().trim();
										if (TaskContent.length() <= 0) {
											Toast.makeText(
													getApplicationContext(),
													"请输入工单描述！",
													Toast.LENGTH_SHORT).show();
										} else if (tasktime.equals("0")) {
											Toast.makeText(
													getApplicationContext(),
													"请选择预计完成时间！",
													Toast.LENGTH_SHORT).show();
										} else if (servicetypeonlyid.length()<=0) {
											Toast.makeText(
													getApplicationContext(),
													"请选择服务条线！",
													Toast.LENGTH_SHORT).show();
										} else if (areaonlyid.length()<=0) {
											Toast.makeText(
													getApplicationContext(),
													"请选择预空间！",
													Toast.LENGTH_SHORT).show();
										} else {
											// Blocking post: the confirm click waits on latch1
											// until the Soap thread has a result.
											CountDownLatch latch1 = new CountDownLatch(1);
											Hashtable<String, String> csvmap1 = new Hashtable<String, String>();

											csvmap1.put("appealDesc",TaskContent);
											csvmap1.put("personOnlyid",PromoterOnlyid);
											csvmap1.put("datetype",tasktime);
											csvmap1.put("projectonlyid",responserorgonlyid.getText().toString());
											
											// Only an explicit date sends the yyyy-MM-dd text that
											// updateDateDisplay wrote on btn_time; codes "1" and
											// "2" send an empty date.
											if ("3".equals(tasktime)) {
												csvmap1.put("appFinshDate", btn_time.getText().toString().trim());
											} else {
												csvmap1.put("appFinshDate","");
											}
											
											csvmap1.put("serviceTypeOnlyid",servicetypeonlyid);
											csvmap1.put("areaOnlyid",areaonlyid);
											csvmap1.put("operator", workeronlyid);
											csvmap1.put("isPublic", areatypeonlyid);

											if (ckbRevisit.isChecked()) {
												csvmap1.put("revisitFlag", "1");
											} else {
												csvmap1.put("revisitFlag", "0");
											}
											
											if (ckbCheck.isChecked()) {
												csvmap1.put("checkFlag", "1");
											} else {
												csvmap1.put("checkFlag", "0");
											}
											
											if (ckbSign.isChecked()) {
												csvmap1.put("signFlag", "1");
											} else {
												csvmap1.put("signFlag", "0");
											}

											// File names of the uploaded photos, separated by ";"
											String appealPhotoAddr = "";
											// The substring starts at the last "/" and keeps it,
											// so "up/p1.jpg" contributes "/p1.jpg;".
											if (imageaddress1.length() > 0) {
												appealPhotoAddr += imageaddress1
														.toString()
														.substring(
																imageaddress1
																		.lastIndexOf("/"),
																imageaddress1
																		.length())
														+ ";";
											}
											if (imageaddress2.length() > 0) {
												appealPhotoAddr += imageaddress2
														.toString()
														.substring(
																imageaddress2
																		.lastIndexOf("/"),
																imageaddress2
																		.length())
														+ ";";
											}
											if (imageaddress3.length() > 0) {
												appealPhotoAddr += imageaddress3
														.toString()
														.substring(
																imageaddress3
																		.lastIndexOf("/"),
																imageaddress3
																		.length())
														+ ";";
											}
											// Drops the trailing separator: "/p1.jpg;/p2.jpg;"
											// becomes "/p1.jpg;/p2.jpg". An empty string is left
											// as is.
											if (appealPhotoAddr.length() > 0) {
												appealPhotoAddr = appealPhotoAddr
														.toString()
														.substring(
																0,
																appealPhotoAddr
																		.length() - 1);
											}
											csvmap1.put("appealPhotoAddr",appealPhotoAddr);

											Soap soapaction1 = new Soap(TempTaskInitiateNew.this,
													"TemplateTaskPostNew0523", CommonClass.soapStringFromHashTable(csvmap1),latch1);
											soapaction1.start();
											try {
												latch1.await();
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
											// Status "0" means success and closes the screen; any
											// other status shows the server's describing text and
											// keeps the form for another try.
											Hashtable<String, String> commGetResults = CommonClass
													.getErrFromSparseArray(soapaction1
															.getresult());

											if (!"0".equals(commGetResults
													.get("status"))) {
												Toast.makeText(
														getApplicationContext(),
														commGetResults
																.get("describing"),
														Toast.LENGTH_SHORT)
														.show();
											} else {
												Toast.makeText(
														getApplicationContext(),
														"诉求已发起",
														Toast.LENGTH_SHORT)
														.show();
												finish();
											}
										}
									}
								}).setNegativeButton("取消", null);
				builder.create().show();
			}
		};
		btn_post.setOnClickListener(listener_post);
	}
	
	//更新日期显示
	private void updateDateDisplay(){   
			// Zero-pads month and day: mMonth 2 and mDay 5 give "-03-05" after the year, since
			// mMonth is zero-based and is shown plus one.
			btn_time.setText(new StringBuilder().append(mYear).append("-")   
			                .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))   
			                .append("-").append((mDay < 10) ? "0" + mDay : mDay));
		   
		   String inputdate_string=btn_time.getText().toString();
		   // Marks the deadline as an explicit date; this makes submit accept it and send
		   // btn_time's text as appFinshDate.
		   tasktime = "3";
	}
	
	/**
	 * Offers camera or gallery; both results come back through onActivityResult and are cropped
	 * before upload.
	 */
	private void doPickPhotoAction() {  
	    String[] choices = new String[] { "拍照获取", "相册获取" };  
	  
	    MyDialog.Builder builder = new MyDialog.Builder(TempTaskInitiateNew.this);  
	    builder.setTitle("请选择获取方式");  
	    builder.setItems(choices, new DialogInterface.OnClickListener() {  
	        @Override  
	        public void onClick(DialogInterface dialog, int which) { 
	        	dialog.dismiss();  
	        	Intent intent;
	            switch (which) {  
		            case 0:  
		            	try {  
		                	// The same temp.jpg path is reused for every shot, so each capture
		                	// overwrites the last one.
		                	File file = new File(Environment.getExternalStorageDirectory()+ "/shangfang/file/temp.jpg");  
		                	
		                	if (Build.VERSION.SDK_INT >= 24) {  
		                	    imageUri = FileProvider.getUriForFile(TempTaskInitiateNew.this,  TempTaskInitiateNew.this.getPackageName() + ".fileprovider", file);  
		                	} else {  
		                	    imageUri = Uri.fromFile(file);  
		                	} 
		                	
							intent = new Intent("android.media.action.IMAGE_CAPTURE");  
							intent.putExtra("return-data", false);  
							intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  
							intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG .toString());  
							intent.putExtra("noFaceDetection", true);  
						    startActivityForResult(intent, CAMERA_WITH_DATA);  
		                
							} catch (Exception e) {  
							    Toast.makeText(TempTaskInitiateNew.this, "拍照失败", Toast.LENGTH_SHORT).show();
								} 
		            	break;  
		                
		                
		            case 1:  
		            		// Gallery pick of any image type; the chosen Uri comes back in the
		            		// result Intent's data.
		            		intent = new Intent(Intent.ACTION_PICK,null);
		            		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		                	intent.putExtra("noFaceDetection", true);  
		            	    startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		            	break;
		            }  
		        
	        }  
	    });  
	    builder.setNegativeButton("取消", null);  
	    builder.listcreate().show();  
	}  

	/**
	 * Sends the camera image to the system crop action at a 1:1 ratio and 320x320 output, written
	 * to a fixed file and not returned in the Intent. The read and write grant flags let the crop
	 * app open the source Uri.
	 */
	private void cropimage_camera(Uri uri) {  
	    File file = new File(Environment.getExternalStorageDirectory() + "/shangfang/file/tempcropcamera.jpg");
	    imageCropUri = Uri.fromFile(file);  
	    Intent intent = new Intent("com.android.camera.action.CROP");  
	    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  
	    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);  
	    intent.setDataAndType(uri, "image/*"); 
	    
	    intent.putExtra("crop", "true");
	    intent.putExtra("aspectX", 1);
	    intent.putExtra("aspectY", 1);
	    intent.putExtra("outputX", 320);
	    intent.putExtra("outputY", 320);

	    intent.putExtra("return-data", false);  
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCropUri);  
	    intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());  
	    intent.putExtra("noFaceDetection", true);   

	    startActivityForResult(intent, PHOTO_CROPED_WITH_DATA);  
	}  

	/**
	 * Same crop settings as cropimage_camera but a separate output file, so gallery and camera
	 * crops use different paths.
	 */
	private void cropimage_photo(Uri uri) {  
	    File file = new File(Environment.getExternalStorageDirectory() + "/shangfang/file/tempcropphoto.jpg");
	    imageCropUri = Uri.fromFile(file);  
	    Intent intent = new Intent("com.android.camera.action.CROP");  
	    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  
	    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);  
	    intent.setDataAndType(uri, "image/*"); 
	    
	    intent.putExtra("crop", "true");
	    intent.putExtra("aspectX", 1);
	    intent.putExtra("aspectY", 1);
	    intent.putExtra("outputX", 320);
	    intent.putExtra("outputY", 320);

	    intent.putExtra("return-data", false);  
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCropUri);  
	    intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());  
	    intent.putExtra("noFaceDetection", true);   
	  
	    startActivityForResult(intent, PHOTO_CROPED_WITH_DATA);  
	}
	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	  
	    // Cancelled or failed steps are ignored, leaving every slot and field as it was.
	    if (resultCode != RESULT_OK)  
	        return;  
	  
	    switch (requestCode) {  
	    case CAMERA_WITH_DATA:  
	    	// imageUri still holds the target set when the camera was launched.
	    	cropimage_camera(imageUri);
	        break;  
	          
	    case PHOTO_PICKED_WITH_DATA:  
	    	// With no returned data the crop step is skipped.
	    	if (data != null) {
				imageUri = data.getData();
				cropimage_photo(imageUri);
			}
	        break;  
	        
	    case PHOTO_CROPED_WITH_DATA:
            try {
        		// Reads back the file the crop app wrote to imageCropUri.
        		InputStream cropStream = getContentResolver().openInputStream(imageCropUri);
        		Bitmap photo = BitmapFactory.decodeStream(cropStream);
        		cropStream.close();
    			// Fills the first free slot in order 1, 2, 3. If slot 2 was deleted while 1 and 3
    			// are full, the new photo goes into slot 2.
    			if (imageaddress1.length() == 0) {
    				btn_image1.setVisibility(View.VISIBLE);
    				btn_image1.setImageBitmap(photo);
    				
    				// Upload blocks until the Soap thread releases latchimage; imageAddress is
    				// read only after that wait.
    				CountDownLatch latchimage = new CountDownLatch(1);
    				Soap soapactionimage = new Soap(this, photo,latchimage);
    				soapactionimage.start();
    				try {
    					latchimage.await();
    				} catch (InterruptedException e1) {
    					Toast
    							.makeText(getApplicationContext(),
    									"发送失败" + e1, Toast.LENGTH_SHORT)
    							.show();
    					e1.printStackTrace();
    				}
    				CommonClass.checkImageUploaded(btn_image1, btn_photo);
    				imageaddress1 = soapactionimage.imageAddress;

    				// Long-press asks to delete; confirming hides the slot, empties its address so
    				// the next photo can reuse it, and shows btn_photo again.
    				btn_image1.setOnLongClickListener(new OnLongClickListener() {
    					@Override
    					public boolean onLongClick(View v) {
    						MyDialog.Builder builder = new MyDialog.Builder(
    								TempTaskInitiateNew.this).setTitle("提示")
    								.setMessage("是否删除？")
    								.setPositiveButton("确定",
    										new DialogInterface.OnClickListener() {
    											public void onClick(
    													DialogInterface dialog,
    													int which) {
    												btn_image1.setVisibility(View.GONE);
    												imageaddress1 = "";
    												btn_photo
    														.setVisibility(View.VISIBLE);
    											}
    										}).setNegativeButton("取消", null);
    						builder.create().show();
    						return true;
    					}
    				});
    			} else if (imageaddress2.length() == 0) {
    				btn_image2.setVisibility(View.VISIBLE);
    				btn_image2.setImageBitmap(photo);
    				
    				CountDownLatch latchimage = new CountDownLatch(1);
    				Soap soapactionimage = new Soap(this, photo,latchimage);
    				soapactionimage.start();
    				try {
    					latchimage.await();
    				} catch (InterruptedException e1) {
    					Toast
    							.makeText(getApplicationContext(),
    									"发送失败" + e1, Toast.LENGTH_SHORT)
    							.show();
    					e1.printStackTrace();
    				}
    				CommonClass.checkImageUploaded(btn_image2, btn_photo);
    				imageaddress2 = soapactionimage.imageAddress;

    				btn_image2.setOnLongClickListener(new OnLongClickListener() {
    					@Override
    					public boolean onLongClick(View v) {
    						MyDialog.Builder builder = new MyDialog.Builder(
    								TempTaskInitiateNew.this).setTitle("提示")
    								.setMessage("是否删除？")
    								.setPositiveButton("确定",
    										new DialogInterface.OnClickListener() {
    											public void onClick(
    													DialogInterface dialog,
    													int which) {
    												btn_image2.setVisibility(View.GONE);
    												imageaddress2 = "";
    												btn_photo
    														.setVisibility(View.VISIBLE);
    											}
    										}).setNegativeButton("取消", null);
    						builder.create().show();
    						return true;
    					}
    				});
    			} else if (imageaddress3.length() == 0) {
    				btn_image3.setVisibility(View.VISIBLE);
    				btn_image3.setImageBitmap(photo);
    				// Filling the last slot hides the add button straight away.
    				btn_photo.setVisibility(View.GONE);
    				
    				CountDownLatch latchimage = new CountDownLatch(1);
    				Soap soapactionimage = new Soap(this, photo,latchimage);
    				soapactionimage.start();
    				try {
    					latchimage.await();
    				} catch (InterruptedException e1) {
    					Toast
    							.makeText(getApplicationContext(),
    									"发送失败" + e1, Toast.LENGTH_SHORT)
    							.show();
    					e1.printStackTrace();
    				}
    				CommonClass.checkImageUploaded(btn_image3, btn_photo);
    				imageaddress3 = soapactionimage.imageAddress;

    				btn_image3.setOnLongClickListener(new OnLongClickListener() {
    					@Override
    					public boolean onLongClick(View v) {
    						MyDialog.Builder builder = new MyDialog.Builder(
    								TempTaskInitiateNew.this).setTitle("提示")
    								.setMessage("是否删除？")
    								.setPositiveButton("确定",
    										new DialogInterface.OnClickListener() {
    											public void onClick(
    													DialogInterface dialog,
    													int which) {
    												btn_image3.setVisibility(View.GONE);
    												imageaddress3 = "";
    												btn_photo
    														.setVisibility(View.VISIBLE);
    											}
    										}).setNegativeButton("取消", null);
    						builder.create().show();
    						return true;
    					}
    				});
    			}
    			// Hides the add button once all three addresses are set, whichever slot was filled
    			// last.
    			if (imageaddress1.length() > 0 && imageaddress2.length() > 0
    					&& imageaddress3.length() > 0) {
    				btn_photo.setVisibility(View.GONE);
    			}
            } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
            }
	    break;  
	    // Area picked in AreaSearch2, returned as AreaName and AreaOnlyid extras.
	    case 100:  
	    	 Bundle bundle = data.getExtras();  
	    	 area.setText(bundle.getString("AreaName"));
	    	 areaonlyid=bundle.getString("AreaOnlyid");
	    	 break;
	    }  
	  
	}  	
	
	/**
	 * Loads the orgs the current user may pick from, blocking until GetOrgList returns. It
	 * rebuilds the three parallel lists from the same rows, so an index means the same org in
	 * each.
	 */
	private void full_manger(){  //经办部门
		manger_show.clear();
		manger_name.clear();
		manger_id.clear();
		
		manger_id = new ArrayList<String>();
		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("UserOnlyid", PromoterOnlyid);
		Soap soapaction1 = new Soap(TempTaskInitiateNew.this,"GetOrgList", CommonClass.soapStringFromHashTable(csvmap1),latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		List<Hashtable<String, String>> getResults1 = CommonClass
				.getRowsFromSparseArray(soapaction1.getresult());
		// Each row is added to all three lists, which keeps their sizes and order equal.
		for (int j = 0; j < getResults1.size(); j++) {
			Hashtable<String, String> row1 = getResults1.get(j);
			manger_id.add(row1.get("OrgOnlyid"));
			manger_name.add(row1.get("OrgName"));
			manger_show.add(row1.get("OrgName"));
		}
	}
	
	/**
	 * Adds the items from temp_task_initiate_new to the options menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.temp_task_initiate_new, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
