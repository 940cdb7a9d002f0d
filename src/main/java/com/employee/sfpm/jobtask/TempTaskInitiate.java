/*
 * Builds a form for raising an appeal. On creation it reads the user's id from kehu_info, fetches
 * that user's project list with a blocking GetOrgList SOAP call, and binds the title bar and form
 * widgets. The user picks a project and one of three time types (the third takes a date from a
 * picker), writes a description and adds up to three photos. Each photo goes from camera or
 * gallery through a 320x320 crop to an upload, and the returned address fills the first empty
 * slot. The fields tasktime, imageaddress1-3 and the hidden project-id view carry these choices to
 * the confirm dialog, which validates them, sends TemplateTaskPostNew and closes the screen when
 * status is "0". Every SOAP call waits on a CountDownLatch handed to its Soap object before the
 * result is read.
 */
package com.employee.sfpm.jobtask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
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

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Fields hold the form's state between the click handlers and onActivityResult; the three
 * imageaddress fields also act as slot flags, where an empty string means the slot is free.
 */
public class TempTaskInitiate extends Activity {

	private RelativeLayout orgselect;
	private TextView responserorg;
	/**
	 * Holds the selected project's OrgOnlyid; its text, not the index, is what the post sends as
	 * projectonlyid.
	 */
	private TextView responserorgonlyid;

	/**
	 * Set in onCreate before initView runs, because both the project-list request and the post
	 * send this id.
	 */
	private String PromoterOnlyid = "";

	private Button btn_temp;
	/**
	 * 预计用时类型（0:未选择）
	 */
	private String tasktime = "0";
	private Button btn_today;
	private Button btn_time;
	/**
	 * Captured once when the activity is created; it supplies the picker's default year, month and
	 * day.
	 */
	final Calendar c = Calendar.getInstance();

	private ImageView btn_image1;
	private ImageView btn_image2;
	private ImageView btn_image3;
	private String imageaddress1 = "";
	private String imageaddress2 = "";
	private String imageaddress3 = "";
	private ImageView btn_photo;

	private Button btn_post;

	private MyEditText taskdetail;

	/**
	 * mMonth keeps Calendar's zero-based month, so updateDateDisplay adds 1 when showing it.
	 */
	private int mYear, mMonth, mDay;

	/**
	 * Index the project dialog pre-checks; it starts at 0 to match the project filled in by
	 * default.
	 */
	private int selectitem = 0;
	/**
	 * The three lists are parallel: index i in each describes the same org, so the dialog can map
	 * its position straight to an id and a name.
	 */
	List<String> manger_id = new ArrayList<String>();
	List<String> manger_name = new ArrayList<String>();
	List<String> manger_show = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temp_task_initiate);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Only this later call's flags stay in effect: the keyboard stays hidden on entry and the
		// window pans instead of resizing when it opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// 总控用户id
		kehu_info loginuser = new kehu_info(TempTaskInitiate.this);
		// Must run before initView, since full_manger sends this id in its request.
		PromoterOnlyid = loginuser.get_key("UserOnlyid");
		// 页头设置
		loadtitle();
		// 初始化
		initView();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.temp_task_initiate, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

	/***
	 * 页头
	 */
	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		ImageView barbackimg = (ImageView) titleBar
				.findViewById(R.id.barbackimg);
		Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);
		// 页面名称
		Title.setText("诉求发起");
		Title.setTextColor(Color.WHITE);
		// 返回
		barbackimg.setImageResource(R.drawable.button_return_normal);
		barback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 跳转到历史诉求
		funcbtn.setVisibility(View.VISIBLE);
		funcbtn.setText("历史诉求");
		funcbtn.setTextColor(Color.WHITE);
		// A fully transparent background leaves only the white text visible on the title bar.
		funcbtn.setBackgroundColor(0x00000000);
		funcbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(TempTaskInitiate.this, TempTaskList.class);
				// Opens the history list with no extras.
				startActivity(intent);
			}
		});
	}

	/**
	 * Binds the form in dependency order: the project list is fetched first so the default project
	 * can be filled in, then the listeners are attached. full_manger blocks until its call
	 * returns.
	 */
	private void initView() {
		 
		// 收件人(任务发起人所在的项目）
		full_manger();
		orgselect = (RelativeLayout) findViewById(R.id.row6);
		responserorg = (TextView) findViewById(R.id.orgname);
		responserorgonlyid = (TextView) findViewById(R.id.responserorgonlyid);
		// Index 0 is read only when GetOrgList returned at least one row.
		if (!manger_name.isEmpty()) {
			responserorg.setText(manger_name.get(0));
	 
			responserorgonlyid.setText(manger_id.get(0));
		}
		orgselect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebuilt from manger_show on each click, so positions in the dialog match
				// manger_id and manger_name.
				String[] array = (String[]) manger_show
						.toArray(new String[manger_show.size()]);
				MyDialog.Builder builder = new MyDialog.Builder(
						TempTaskInitiate.this);
				builder.setTitle("请选择项目：");
				builder.setSingleChoiceItems(array, selectitem,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Remembered so that reopening the dialog pre-checks the last
								// choice.
								selectitem = which;
								responserorgonlyid.setText(manger_id
										.get(which));
								responserorg
										.setText(manger_name
												.get(which));
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("取消", null);
				MyDialog dialog = builder.listcreate();
				dialog.show();
			}
		});
		btn_temp = (Button) findViewById(R.id.btn_temp);
		btn_today = (Button) findViewById(R.id.btn_today);
		btn_time = (Button) findViewById(R.id.btn_time);
		// 按钮点击事件
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switch (arg0.getId()) {
				// 临时
				case R.id.btn_temp:
					btn_temp.setSelected(true);
					btn_today.setSelected(false);
					btn_time.setSelected(false);
					btn_temp.setTextColor(Color.WHITE);
					btn_today.setTextColor(0xFF5D96F5);
					btn_time.setTextColor(0xFFFF8300);
					// Clearing the date label here matters because appFinshDate is read from this
					// label, though only when tasktime is "3".
					btn_time.setText("选择日期");
					tasktime = "1";
					break;
				// 当天
				case R.id.btn_today:
					btn_temp.setSelected(false);
					btn_today.setSelected(true);
					btn_time.setSelected(false);
					btn_temp.setTextColor(0xFF5D96F5);
					btn_today.setTextColor(Color.WHITE);
					btn_time.setTextColor(0xFFFF8300);
					btn_time.setText("选择日期");
					tasktime = "2";
					break;
				// 日期
				case R.id.btn_time:
					btn_temp.setSelected(false);
					btn_today.setSelected(false);
					btn_time.setSelected(true);
					btn_temp.setTextColor(0xFF5D96F5);
					btn_today.setTextColor(0xFF5D96F5);
					btn_time.setTextColor(Color.WHITE);

					// The picker opens on mYear, mMonth and mDay, which after a first pick hold
					// the last chosen date.
					MyDatePickerDialog datePickerView = new MyDatePickerDialog(
							TempTaskInitiate.this,
							new MyDatePickerDialog.OnDateSetListener() {
								@Override
								@SuppressLint("NewApi")
								public void onDateSet(DatePicker view,
										int year, int monthOfYear,
										int dayOfMonth) {
									mYear = year;
									mMonth = monthOfYear;
									mDay = dayOfMonth;
									updateDateDisplay();
									tasktime = "3";
								}
							}, mYear, mMonth, mDay, c.getTimeInMillis());
					datePickerView.myShow();

					// tasktime becomes "3" only when onDateSet runs; until then no time type is chosen.
					btn_time.setText("选择日期");
					tasktime = "0";
					break;
				}
			}
		};
		// 设置按钮监听事件
		btn_temp.setOnClickListener(listener);
		btn_today.setOnClickListener(listener);
		btn_time.setOnClickListener(listener);
		// These defaults are in place before any click can open the picker.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// 现场图片
		btn_image1 = (ImageView) findViewById(R.id.btn_image1);
		btn_image2 = (ImageView) findViewById(R.id.btn_image2);
		btn_image3 = (ImageView) findViewById(R.id.btn_image3);
		// Slots start hidden; each is shown as an upload fills it.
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
		// 诉求详情
		taskdetail = (MyEditText) findViewById(R.id.taskdetail);

		// 发起点击按钮
		btn_post = (Button) findViewById(R.id.btn_post);
		OnClickListener listener_post = new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyDialog.Builder builder = new MyDialog.Builder(
						TempTaskInitiate.this);
				builder.setTitle("提示");
				builder.setMessage("请确认是否发起诉求？");
				builder.setPositiveButton("确认",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 任务描述（内容）
								String TaskContent = taskdetail.getText().toString().trim();
								// Checks run in order: an empty or whitespace-only description
								// (after trim) is reported first, then a missing time type, and
								// only then is the request sent.
								if (TaskContent.length() <= 0) {
									Toast.makeText(getApplicationContext(),
											"请输入任务内容！", Toast.LENGTH_SHORT).show();
								} else if (tasktime.equals("0")) {
									Toast.makeText(getApplicationContext(),
											"请选择预计用时！！", Toast.LENGTH_SHORT).show();
								} else {
									// 调用诉求发起接口
									CountDownLatch latch1 = new CountDownLatch(1);
									Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
									csvmap1.put("appealDesc", TaskContent);
									csvmap1.put("personOnlyid", PromoterOnlyid);
									// 时间类型（1:临时;2:当天;3:指定日期）
									csvmap1.put("datetype", tasktime);
									// 调用项目OnlyID
									csvmap1.put("projectonlyid",
											responserorgonlyid.getText()
													.toString());
									// 指定日期时传入所选日期
									if ("3".equals(tasktime)) {
										// Sends the label text, which updateDateDisplay formats as
										// year-MM-dd.
										csvmap1.put("appFinshDate", btn_time
												.getText().toString().trim());
									} else {
										csvmap1.put("appFinshDate", "");
									}
									// 图片地址
									String appealPhotoAddr = "";
									if (imageaddress1.length() > 0) {
										appealPhotoAddr = appealPhotoAddr
												+ imageaddress1.toString()
														.substring(
																imageaddress1
																		.lastIndexOf("/"),
																imageaddress1
																		.length())
												+ ";";
									}
									if (imageaddress2.length() > 0) {
										appealPhotoAddr = appealPhotoAddr
												+ imageaddress2.toString()
														.substring(
																imageaddress2
																		.lastIndexOf("/"),
																imageaddress2
																		.length())
												+ ";";
									}
									if (imageaddress3.length() > 0) {
										appealPhotoAddr = appealPhotoAddr
												+ imageaddress3.toString()
														.substring(
																imageaddress3
																		.lastIndexOf("/"),
																imageaddress3
																		.length())
												+ ";";
									}
									// Drops the trailing ';' (giving "/a.jpg;/c.jpg" in the
									// example); with no photos the value stays "".
									if (appealPhotoAddr.length() > 0) {
										appealPhotoAddr = appealPhotoAddr
												.toString()
												.substring(
														0,
														appealPhotoAddr.length() - 1);
									}
									csvmap1.put("appealPhotoAddr",
											appealPhotoAddr);
									Soap soapaction1 = new Soap(
											TempTaskInitiate.this,
											"TemplateTaskPostNew",
											CommonClass
													.soapStringFromHashTable(csvmap1),
											latch1);
									soapaction1.start();
									try {
										// If interrupted, the stack trace is printed and the
										// result is read anyway.
										latch1.await();
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									Hashtable<String, String> commGetResults = CommonClass
											.getErrFromSparseArray(soapaction1
													.getresult());
									// Status "0" means success and closes the screen; any other
									// status shows the server's describing text and keeps the form
									// open.
									if ("0".equals(commGetResults.get("status"))) {
										Toast.makeText(getApplicationContext(),
												"诉求已发起",
												Toast.LENGTH_SHORT).show();
										finish();
									} else {
										Toast.makeText(getApplicationContext(),
												commGetResults.get("describing"),
												Toast.LENGTH_SHORT).show();
									}

								}
							}
						});
				builder.setNegativeButton("取消", null);
				MyDialog dialog = builder.create();
				dialog.show();
			}
		};
		// 设置按钮监听事件
		btn_post.setOnClickListener(listener_post);
	}

	/**
	 * Formats the chosen date with zero-padding. Example: month index 2 and day 7 give "-03" and
	 * "-07", because the month is shifted by 1 before padding.
	 */
	private void updateDateDisplay() {
		btn_time.setText(
				new StringBuilder().append(mYear).append("-")
						.append((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : 
							(mMonth + 1)).append("-")
						.append((mDay < 10) ? ("0" + mDay) : mDay));

		String btnString = btn_time.getText().toString();

	}

	/**
	 * Kept in a field because the camera result is read from here rather than from the returned
	 * intent; a gallery pick overwrites it with the picked URI.
	 */
	private Uri imageUri;
	/**
	 * 裁剪后uri
	 */
	private Uri imageCropUri;
	/** 调用照相机返回图片文件 */
	private static final int CAMERA_WITH_DATA = 3023;
	/** 调用相册返回图片文件 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	/** 调用剪裁后返回图片文件 */
	private static final int PHOTO_CROPED_WITH_DATA = 3025;

	/**
	 * 图片获取
	 */
	private void doPickPhotoAction() {
		// Positions match the switch below: 0 is the camera and 1 is the gallery.
		final String[] items = new String[] { "拍照获取", "相册获取" };

		MyDialog.Builder builder = new MyDialog.Builder(TempTaskInitiate.this);
		builder.setTitle("请选择获取方式");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			@SuppressWarnings("deprecation")
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0:
					// Every camera shot is written to this same temp file, replacing the last one.
					File file = new File(Environment
							.getExternalStorageDirectory()
							+ "/shangfang/file/" + "temp.jpg");
					if (Build.VERSION.SDK_INT >= 24) {
						imageUri = FileProvider.getUriForFile(
								 TempTaskInitiate.this, getPackageName()
										+ ".fileprovider", file);
					} else {
						imageUri = Uri.fromFile(file);
					}

					Intent cameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);

					cameraIntent.putExtra("return-data", false);

					// With EXTRA_OUTPUT set, the photo is written to imageUri, which
					// CAMERA_WITH_DATA later reads.
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); // 照片输出位置

					cameraIntent.putExtra("outputFormat",
							Bitmap.CompressFormat.JPEG.toString());

					cameraIntent.putExtra("noFaceDetection", true); // 去除默认的人脸识别，否则和剪裁匡重叠

					startActivityForResult(cameraIntent, CAMERA_WITH_DATA);

					break;
				case 1:

					// The picked image's URI comes back in data.getData() under
					// PHOTO_PICKED_WITH_DATA.
					Intent intent = new Intent(Intent.ACTION_PICK);

					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");// 相片类型

					intent.putExtra("noFaceDetection", true); // 去除默认的人脸识别，否则和剪裁匡重叠

					startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
					break;
				}

			}
		});
		builder.setNegativeButton("取消", null);
		MyDialog dialog = builder.listcreate();
		dialog.show();
	}

	/**
	 * 照相后裁剪图片
	 * 
	 * @param uri
	 */
	private void cropimage_camera(Uri uri) {
		// Same crop request as cropimage_photo, except the output file is tempcropcamera.jpg. Both
		// set imageCropUri, which onActivityResult reads when PHOTO_CROPED_WITH_DATA returns.
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/shangfang/file/" + "tempcropcamera.jpg");
		imageCropUri = Uri.fromFile(file);

		// 构建意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		// These grants let the crop app read the source URI, which is a content URI from
		// FileProvider on newer devices.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 添加读文件权限
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION); // 添加写文件权限
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1：1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", false);
		// 输出位置及图片格式
		intent.putExtra("output", imageCropUri);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_CROPED_WITH_DATA);

	}

	/**
	 * 选择相册裁剪图片
	 * 
	 * @param uri
	 */
	private void cropimage_photo(Uri uri) {
		// Writes to tempcropphoto.jpg so the gallery crop does not reuse the camera crop's file.
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/shangfang/file/" + "tempcropphoto.jpg");
		imageCropUri = Uri.fromFile(file);

		// 构建意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 添加读文件权限
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION); // 添加写文件权限
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1：1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", false);
		// 输出位置及图片格式
		intent.putExtra("output", imageCropUri);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_CROPED_WITH_DATA);

	}

	/**
	 * Chains the photo steps: a gallery pick or a camera shot starts a crop, and the crop result
	 * is decoded, shown in the first free slot and uploaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, final int resultCode,
			final Intent data) {
		// Cancelled results for every request are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA:
				// Null data carries no URI, so no crop is started.
				if (data != null) {
					imageUri = data.getData();
					cropimage_photo(imageUri);
				}
				break;
			case CAMERA_WITH_DATA:
				// Uses the imageUri field set before the camera was launched.
				cropimage_camera(imageUri);
				break;
			case PHOTO_CROPED_WITH_DATA:
				// 拿到剪切数据
				try {
					// Any exception thrown while opening, decoding or uploading is caught below
					// and reported to the user.
					InputStream in = getContentResolver()
							.openInputStream(imageCropUri);
					Bitmap bitmap;
					try {
						// The inner finally closes the stream even if decoding throws.
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					// Fills the first free slot in order. Example: if slot 1 was deleted while
					// slots 2 and 3 stay filled, the new photo goes into slot 1.
					if (imageaddress1.length() == 0) {
						btn_image1.setVisibility(View.VISIBLE);
						btn_image1.setImageBitmap(bitmap);
						Soap soapactionimage;
						CountDownLatch latchimage = new CountDownLatch(1);
						soapactionimage = new Soap(TempTaskInitiate.this, bitmap,
								latchimage);
						soapactionimage.start();
						try {
							latchimage.await();// 等待上传完成
											
						} catch (InterruptedException e) {
							Toast.makeText(getApplicationContext(),
									"发送失败" + e, Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
						CommonClass.checkImageUploaded(btn_image1, btn_photo);
						// The address is taken from the static Soap.imageAddress after the latch
						// wait, tying it to the upload just awaited.
						imageaddress1 = Soap.imageAddress;
						// A long press asks for confirmation, then frees the slot and shows the
						// add button again; the listener is set again each time the slot is
						// filled.
						btn_image1.setOnLongClickListener(new OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								MyDialog.Builder builder = new MyDialog.Builder(
										TempTaskInitiate.this);
								builder.setTitle("提示");
								builder.setMessage("是否删除？");
								builder.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												btn_image1.setVisibility(View.GONE);
												imageaddress1 = "";
												btn_photo.setVisibility(View.VISIBLE);
											}
										});
								builder.setNegativeButton("取消", null);
								MyDialog dialog = builder.create();
								dialog.show();
								return true;
							}
						});
					} else if (imageaddress2.length() == 0) {
						btn_image2.setVisibility(View.VISIBLE);
						btn_image2.setImageBitmap(bitmap);
						Soap soapactionimage;
						CountDownLatch latchimage = new CountDownLatch(1);
						soapactionimage = new Soap(TempTaskInitiate.this, bitmap,
								latchimage);
						soapactionimage.start();
						try {
							latchimage.await();// 等待上传完成
											
						} catch (InterruptedException e) {
							Toast.makeText(getApplicationContext(),
									"发送失败" + e, Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
						CommonClass.checkImageUploaded(btn_image2, btn_photo);
						imageaddress2 = Soap.imageAddress;
						btn_image2.setOnLongClickListener(new OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								MyDialog.Builder builder = new MyDialog.Builder(
										TempTaskInitiate.this);
								builder.setTitle("提示");
								builder.setMessage("是否删除？");
								builder.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												btn_image2.setVisibility(View.GONE);
												imageaddress2 = "";
												btn_photo.setVisibility(View.VISIBLE);
											}
										});
								builder.setNegativeButton("取消", null);
								MyDialog dialog = builder.create();
								dialog.show();
								return true;
							}
						});
					} else if (imageaddress3.length() == 0) {
						btn_image3.setVisibility(View.VISIBLE);
						btn_image3.setImageBitmap(bitmap);
						// This branch runs only when slots 1 and 2 are filled, so filling slot 3
						// leaves no free slot and the add button is hidden before the upload.
						btn_photo.setVisibility(View.GONE);
						Soap soapactionimage;
						CountDownLatch latchimage = new CountDownLatch(1);
						soapactionimage = new Soap(TempTaskInitiate.this, bitmap,
								latchimage);
						soapactionimage.start();
						try {
							latchimage.await();// 等待上传完成
											
						} catch (InterruptedException e) {
							Toast.makeText(getApplicationContext(),
									"发送失败" + e, Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
						CommonClass.checkImageUploaded(btn_image3, btn_photo);
						imageaddress3 = Soap.imageAddress;
						btn_image3.setOnLongClickListener(new OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								MyDialog.Builder builder = new MyDialog.Builder(
										TempTaskInitiate.this);
								builder.setTitle("提示");
								builder.setMessage("是否删除？");
								builder.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												btn_image3.setVisibility(View.GONE);
												imageaddress3 = "";
												btn_photo.setVisibility(View.VISIBLE);
											}
										});
								builder.setNegativeButton("取消", null);
								MyDialog dialog = builder.create();
								dialog.show();
								return true;
							}
						});
					}
					// Covers the case where slot 1 or 2 was the last free one, which its own
					// branch does not hide.
					if (imageaddress1.length() > 0 && imageaddress2.length() > 0
							&& imageaddress3.length() > 0) {
						btn_photo.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"发送失败" + e, Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/*
	 * 项目列表
	 */
	private void full_manger() {
		// Clears the three lists before refilling so repeated calls do not duplicate entries.
		manger_show.clear();
		manger_name.clear();
		manger_id.clear();
		manger_id = new ArrayList<String>();
		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("UserOnlyid", PromoterOnlyid);
		Soap soapaction1 = new Soap(TempTaskInitiate.this, "GetOrgList",
				CommonClass.soapStringFromHashTable(csvmap1), latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Each row adds to all three lists, which keeps their indexes aligned; an empty result
		// leaves them empty, and initView then skips the default project.
		List<Hashtable<String, String>> getResults1 = CommonClass
				.getRowsFromSparseArray(soapaction1.getresult());
		for (int j = 0; j < getResults1.size(); j++) {
			Hashtable<String, String> row1 = getResults1.get(j);
			manger_id.add(row1.get("OrgOnlyid"));
			manger_name.add(row1.get("OrgName"));
			manger_show.add(row1.get("OrgName"));

		}
	}
}
