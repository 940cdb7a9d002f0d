/*
 * Records the result of checking a work order: a free-text description, up to three cropped photos
 * and a pass or fail verdict. A photo is taken with the camera or picked from the gallery, passed
 * through the system crop screen, then read back in onActivityResult. There it fills the first
 * empty preview slot and is uploaded through Soap, and the returned address is kept in
 * imageaddress1..3. taskCheck joins those addresses into one string and posts it through Soap with
 * the verdict, blocking on a CountDownLatch and closing the screen only on status "0". The
 * imageUri and imageCropUri fields carry state from each startActivityForResult call to its
 * matching result.
 */
package com.employee.sfpm.jobtask;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.common.MyDialog;
import com.employee.sfpm.common.MyDialog.Builder;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;

import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;

/**
 * 工作任务 >> 检查
 *  检查提交
 */
public class JobTaskCheckReport extends Activity {

	private EditText taskdesc;
	/**
	 * imageUri holds the camera output location between launching the camera and its result, and
	 * is later overwritten by a gallery pick; imageCropUri names the crop output file that is read
	 * back when the crop result arrives.
	 */
	private Uri imageUri, imageCropUri;
	private ImageView btn_image1, btn_image2, btn_image3, btn_photo;
	private Button btn_pass, btn_nopass;
	/**
	 * An empty string marks a free slot; onActivityResult fills the slots in order 1, 2, 3, a
	 * long-press delete empties one again, and taskCheck reads all three.
	 */
	private String imageaddress1 = "", imageaddress2 = "", imageaddress3 = "";
	private String TaskOnlyid, CheckOnlyid, UserOnlyid;

	/**
	 * Request codes only need to be distinct so onActivityResult can tell the camera, gallery and
	 * crop results apart.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int PHOTO_CROPED_WITH_DATA = 3025;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jobtask_check_report);
		// The second setSoftInputMode call replaces the mode set by this one, so it carries both flags.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Without extras, CheckOnlyid stays null, and Hashtable.put in taskCheck throws
		// NullPointerException on a null value, so callers must pass it.
		UserOnlyid = new kehu_info(this).get_key("UserOnlyid");
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			TaskOnlyid = bundle.getString("TaskOnlyid");
			CheckOnlyid = bundle.getString("CheckOnlyid");
		}
		loadtitle();
		InitViewPager();
	}

	/**
	 * Sets the bar title, makes the back arrow close the screen and hides the unused function
	 * button.
	 */
	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);
		Title.setText("工单检查");
		barback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		funcbtn.setVisibility(View.GONE);
	}

	/**
	 * Binds the form views; pass submits result "1" and fail submits "0" through the same
	 * taskCheck path.
	 */
	private void InitViewPager() {

		taskdesc = (EditText) findViewById(R.id.taskdesc);
		btn_image1 = (ImageView) findViewById(R.id.btn_image1);
		btn_image2 = (ImageView) findViewById(R.id.btn_image2);
		btn_image3 = (ImageView) findViewById(R.id.btn_image3);
		btn_photo = (ImageView) findViewById(R.id.btn_photo);

		btn_pass = (Button) findViewById(R.id.btn_pass);
		btn_nopass = (Button) findViewById(R.id.btn_nopass);

		btn_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				doPickPhotoAction();
			}
		});
		btn_pass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				taskCheck("1");
			}
		});
		btn_nopass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				taskCheck("0");
			}
		});
	}

	/**
	 * Each non-empty address contributes its text from the last "/" onward, slash included; for
	 * example, "up/a.jpg" and "up/b.jpg" give "/a.jpg;/b.jpg;", trimmed to "/a.jpg;/b.jpg". An
	 * address without "/" makes lastIndexOf return -1, and substring then throws.
	 */
	protected void taskCheck(String mode) {
		String appealPhotoAddr = "";
		if (imageaddress1.length() > 0)
			appealPhotoAddr += imageaddress1.toString().substring(
					imageaddress1.lastIndexOf("/"), imageaddress1.length())
					+ ";";
		if (imageaddress2.length() > 0)
			appealPhotoAddr += imageaddress2.toString().substring(
					imageaddress2.lastIndexOf("/"), imageaddress2.length())
					+ ";";
		if (imageaddress3.length() > 0)
			appealPhotoAddr += imageaddress3.toString().substring(
					imageaddress3.lastIndexOf("/"), imageaddress3.length())
					+ ";";
		// Drops exactly one trailing separator, since ";" has length 1; with no photos the string
		// stays empty.
		if (appealPhotoAddr.length() > 0) {
			appealPhotoAddr = appealPhotoAddr.toString().substring(
					0,
					appealPhotoAddr.length()
							- String.valueOf(";").length());
		}
		
		// await blocks the UI thread until the latch handed to Soap is counted down, so the result
		// read below is only taken after the request finishes.
		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("checkOnlyid", CheckOnlyid);
		csvmap1.put("UserOnlyid", UserOnlyid);
		csvmap1.put("describe", taskdesc.getText().toString());
		csvmap1.put("checkPic", appealPhotoAddr);
		csvmap1.put("result", mode);
		Soap soapaction1 = new Soap(this, "TaskCheckPostNew",
				CommonClass.soapStringFromHashTable(csvmap1), latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		SparseArray<String[]> sa = soapaction1.getresult();
		Hashtable<String, String> commGetResults = CommonClass
				.getErrFromSparseArray(sa);
		// Only status "0" counts as success; any other value, or a missing status (null), shows
		// the server's describing text and keeps the screen open so the user can resubmit.
		if (!"0".equals(commGetResults.get("status"))) {
			Toast.makeText(getApplicationContext(),
					commGetResults.get("describing"), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(), "已提交检查结果",
					Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	private void doPickPhotoAction() {

		// The item index reaches the listener as which: 0 is the camera and 1 is the gallery.
		final String[] items = new String[] { "拍照获取", "相册获取" };
		// 创建并显示对话框
		Builder builder = new MyDialog.Builder(JobTaskCheckReport.this);
		builder.setTitle("请选择获取方式");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0:
					// Every capture writes the same temp file, so each new photo overwrites the
					// last one before it is cropped.
					File file = new File(Environment
							.getExternalStorageDirectory()
							+ "/shangfang/file/temp.jpg");

					if (Build.VERSION.SDK_INT >= 24) {
						imageUri = FileProvider.getUriForFile(
								JobTaskCheckReport.this,
								getPackageName() + ".fileprovider", file);

					} else {
						imageUri = Uri.fromFile(file);
					}
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// Asks the camera to write into EXTRA_OUTPUT instead of returning a bitmap,
					// which is why the CAMERA_WITH_DATA result relies on imageUri rather than on
					// data.
					intent.putExtra("return-data", false);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					intent.putExtra("outputFormat",
							Bitmap.CompressFormat.JPEG.toString());
					intent.putExtra("noFaceDetection", true);
					startActivityForResult(intent, CAMERA_WITH_DATA);
					break;
				case 1:
					Intent intent1 = new Intent(Intent.ACTION_PICK);
					intent1.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					intent1.putExtra("noFaceDetection", true);
					startActivityForResult(intent1, PHOTO_PICKED_WITH_DATA);
					break;
				}

			}

		});
		builder.setNegativeButton("取消", null);
		builder.listcreate().show();

	}

	/**
	 * Requests a square 1:1 crop scaled to 320x320 JPEG, written to a separate temp file; both
	 * crop methods report under PHOTO_CROPED_WITH_DATA and are read back through imageCropUri.
	 */
	private void cropimage_camera(Uri uri) {
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/shangfang/file/tempcropcamera.jpg");

		imageCropUri = Uri.fromFile(file);

		Intent intent = new Intent("com.android.camera.action.CROP");
		// The read grant lets the crop app open a FileProvider content URI from the camera path,
		// and the write grant covers its output.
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
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_CROPED_WITH_DATA);
	}

	/**
	 * Same crop request as cropimage_camera, differing only in the output file name.
	 */
	private void cropimage_photo(Uri uri) {

		File file = new File(Environment.getExternalStorageDirectory()
				+ "/shangfang/file/tempcropphoto.jpg");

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
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_CROPED_WITH_DATA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so the slots and addresses stay as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case PHOTO_PICKED_WITH_DATA:
				if (data != null) {
					imageUri = data.getData();
					cropimage_photo(imageUri);

				}
				break;
			case CAMERA_WITH_DATA:
				// The camera result carries no URI, so this uses the imageUri set when the camera
				// was launched.
				cropimage_camera(imageUri);
				break;
			case PHOTO_CROPED_WITH_DATA:
				try {
					// The cropped image is read from the file named by imageCropUri; decodeStream
					// returns null if the file cannot be decoded.
					InputStream cropStream = getContentResolver()
							.openInputStream(imageCropUri);
					Bitmap phothbitmap = BitmapFactory.decodeStream(cropStream);
					cropStream.close();
					// The first empty slot wins; for example, with slot 1 filled and slot 2 empty
					// the second branch runs, and after slot 1 is deleted the next photo fills
					// slot 1 again.
					if (imageaddress1.length() == 0) {
						btn_image1.setVisibility(View.VISIBLE);
						btn_image1.setImageBitmap(phothbitmap);
						// The upload blocks the UI thread on this latch, and the address is then
						// read from the static Soap.imageAddress, so the read must stay after
						// await.
						CountDownLatch latchimage = new CountDownLatch(1);
						Soap soapactionimage = new Soap(JobTaskCheckReport.this, phothbitmap,
								latchimage);
						soapactionimage.start();
						try {
							latchimage.await();

						} catch (InterruptedException e) {
							Toast.makeText(getApplicationContext(),
									"发送失败" + e, Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}

						CommonClass.checkImageUploaded(btn_image1, btn_photo);
						imageaddress1 = Soap.imageAddress;
						// Long-press asks for confirmation, then hides the slot, clears its
						// address so the next photo refills it, and shows the add button again.
						btn_image1
								.setOnLongClickListener(new OnLongClickListener() {
									@Override
									public boolean onLongClick(View v) {
										Builder builder = new MyDialog.Builder(
												JobTaskCheckReport.this);
										builder.setTitle("提示")
												.setMessage("是否删除？")
												.setPositiveButton(
														"确定",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																btn_image1
																		.setVisibility(View.GONE);
																imageaddress1 = "";
																btn_photo
																		.setVisibility(View.VISIBLE);
															}
														})
												.setNegativeButton("取消", null)
												.create().show();
										return true;
									}
								});
					} else if (imageaddress2.length() == 0) {
						btn_image2.setVisibility(View.VISIBLE);
						btn_image2.setImageBitmap(phothbitmap);
						CountDownLatch latchimage = new CountDownLatch(1);
						Soap soapactionimage = new Soap(JobTaskCheckReport.this, phothbitmap,
								latchimage);
						soapactionimage.start();
						try {
							latchimage.await();

						} catch (InterruptedException e) {
							Toast.makeText(getApplicationContext(),
									"发送失败" + e, Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}

						CommonClass.checkImageUploaded(btn_image2, btn_photo);
						imageaddress2 = Soap.imageAddress;
						btn_image2
								.setOnLongClickListener(new OnLongClickListener() {
									@Override
									public boolean onLongClick(View v) {
										Builder builder = new MyDialog.Builder(
												JobTaskCheckReport.this);
										builder.setTitle("提示")
												.setMessage("是否删除？")
												.setPositiveButton(
														"确定",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																btn_image2
																		.setVisibility(View.GONE);
																imageaddress2 = "";
																btn_photo
																		.setVisibility(View.VISIBLE);
															}
														})
												.setNegativeButton("取消", null)
												.create().show();
										return true;
									}
								});
					} else if (imageaddress3.length() == 0) {
						btn_image3.setVisibility(View.VISIBLE);
						btn_image3.setImageBitmap(phothbitmap);
						// Filling the third slot hides the add button before the upload, since no
						// free slot remains.
						btn_photo.setVisibility(View.GONE);
						CountDownLatch latchimage = new CountDownLatch(1);
						Soap soapactionimage = new Soap(JobTaskCheckReport.this, phothbitmap,
								latchimage);
						soapactionimage.start();
						try {
							latchimage.await();

						} catch (InterruptedException e) {
							Toast.makeText(getApplicationContext(),
									"发送失败" + e, Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}

						CommonClass.checkImageUploaded(btn_image3, btn_photo);
						imageaddress3 = Soap.imageAddress;
						btn_image3
								.setOnLongClickListener(new OnLongClickListener() {
									@Override
									public boolean onLongClick(View v) {
										Builder builder = new MyDialog.Builder(
												JobTaskCheckReport.this);
										builder.setTitle("提示")
												.setMessage("是否删除？")
												.setPositiveButton(
														"确定",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																btn_image3
																		.setVisibility(View.GONE);
																imageaddress3 = "";
																btn_photo
																		.setVisibility(View.VISIBLE);
															}
														})
												.setNegativeButton("取消", null)
												.create().show();
										return true;
									}
								});
					}
					// Also covers a refill out of order, such as slot 2 deleted and refilled while
					// slots 1 and 3 are set, where the third branch did not run but the add button
					// must still be hidden.
					if (imageaddress1.length() > 0 && imageaddress2.length() > 0
							&& imageaddress3.length() > 0) {
						btn_photo.setVisibility(View.GONE);
					}

				} catch (Exception e) {
					// Any failure while reading, decoding or uploading is shown as a toast; a slot
					// already made visible before the failure stays shown.
					Toast.makeText(getApplicationContext(),
							"图片处理失败" + e, Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

				break;
			}
		}
	}

}
