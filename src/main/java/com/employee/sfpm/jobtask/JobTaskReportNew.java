/*
 * Runs a screen for reporting work on one task, identified by the "Onlyid" and "Type" extras. When
 * Type is "1", two blocking Soap calls fill in the task details and any earlier material, fee and
 * signature. Up to three photos can be attached. Each is taken with the camera or picked from the
 * gallery, cropped to 320x320 and uploaded at once, and the returned server path is kept in one of
 * three address fields. A customer signature comes back from CustomerSign, and the finish button
 * sends the description, photo paths, material, fee and signature through the TaskFinish call.
 */
package com.employee.sfpm.jobtask;

import android.app.Activity;
import android.content.ContentResolver;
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
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.common.MyDialog;
import com.employee.sfpm.common.LoadImage;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;

import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class JobTaskReportNew extends Activity{
	
	private EditText taskdesc,material,fee;
	private ImageView btn_image1,btn_image2,btn_image3,btn_photo,sign_image1
		;
	private LinearLayout signbar;
	/**
	 * Request codes that onActivityResult uses to tell apart camera capture, gallery pick, crop
	 * output and signature results.
	 */
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int PHOTO_CROPED_WITH_DATA = 3025;
	private static final int SIGN_IMAGE=3040;
	/**
	 * Holds the camera output target or the picked gallery image, and is handed to the matching
	 * crop method as the crop input.
	 */
	private Uri imageUri;
    /**
     * Holds the file the crop activity writes to; it is read back when the PHOTO_CROPED_WITH_DATA
     * result arrives.
     */
    private Uri imageCropUri;
	/**
	 * Type selects the layout in loadData. SignFlag "1" makes a signature mandatory in taskfinish,
	 * and it stays null unless Type is "1", so "1".equals(SignFlag) is then false.
	 */
	private String httpadd,UserOnlyid,TaskOnlyid,Type,SignFlag;
	/**
	 * Each is a server path, where empty means the slot is free; starting them at "" keeps the
	 * length() checks away from null. signAddress is only set by a SIGN_IMAGE result.
	 */
	private String imageaddress1="",imageaddress2="",imageaddress3="",signAddress="";
	private TextView txttaskid,txttaskorg,txttaskarea,txttaskfrom,txttaskdesc1,txttasktime,txttaskworker;
	private RelativeLayout row3,row4,row5;
	private View ld3,ld4,ld5;
	private Button btn_sign,btn_finish;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_task_report_new);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// setSoftInputMode replaces the whole mode, so this call supersedes the one above: the
		// keyboard stays hidden and the window pans rather than resizes when it does appear.
		getWindow().setSoftInputMode(
		          WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		httpadd=getString(R.string.httpImageAddress);
		UserOnlyid=(new kehu_info(JobTaskReportNew.this)).get_key("UserOnlyid");
		// Without extras, TaskOnlyid and Type stay null, so loadData matches neither branch and
		// leaves the layout as inflated.
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			TaskOnlyid=bundle.getString("Onlyid");
			Type=bundle.getString("Type");
		}
		
		// InitViewPager must run before loadData, which writes into the views it looks up.
		loadtitle();
		InitViewPager();
		loadData();
	}
	
	private void loadtitle(){
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		Button funcbtn=(Button)titleBar.findViewById(R.id.funcbtn);
		Title.setText("工单处理");
		
		barback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				finish();
			}
		});
		funcbtn.setVisibility(View.INVISIBLE);
	}
	
	private void InitViewPager(){	
		taskdesc=(EditText)findViewById(R.id.taskdesc);
		material=(EditText)findViewById(R.id.material);
		btn_image1=(ImageView)findViewById(R.id.btn_image1);
		btn_image2=(ImageView)findViewById(R.id.btn_image2);
		btn_image3=(ImageView)findViewById(R.id.btn_image3);
		btn_photo=(ImageView)findViewById(R.id.btn_photo);
		fee=(EditText)findViewById(R.id.fee);
		row3=(RelativeLayout)findViewById(R.id.row3);
		row4=(RelativeLayout)findViewById(R.id.row4);
		row5=(RelativeLayout)findViewById(R.id.row5);
		ld3=(View)findViewById(R.id.ld3);
		ld4=(View)findViewById(R.id.ld4);
		ld5=(View)findViewById(R.id.ld5);
		signbar=(LinearLayout)findViewById(R.id.signbar);
		sign_image1=(ImageView)findViewById(R.id.sign_image1);
		btn_sign=(Button)findViewById(R.id.btn_sign);
		btn_finish=(Button)findViewById(R.id.btn_finish);
		
		// Opens the camera or gallery chooser; the chosen image then passes through crop and
		// upload in onActivityResult.
		btn_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doPickPhotoAction();
			}
		});
		
		// Both this row and btn_sign open the signature screen with the same request code, so
		// their results are handled identically.
		row5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(JobTaskReportNew.this, CustomerSign.class);
				startActivityForResult(mainIntent, SIGN_IMAGE);
			}

		});
		
		btn_sign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(JobTaskReportNew.this, CustomerSign.class);
				startActivityForResult(mainIntent, SIGN_IMAGE);
			}

		});
		
		btn_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				taskfinish();
			}

		});
		
		txttaskid=(TextView)findViewById(R.id.txtupgradeid);
		txttaskorg=(TextView)findViewById(R.id.txttaskorg);
		txttaskarea=(TextView)findViewById(R.id.txttaskarea);
		txttaskfrom=(TextView)findViewById(R.id.txttaskfrom);
		txttaskdesc1=(TextView)findViewById(R.id.txttaskdesc1);
		txttasktime=(TextView)findViewById(R.id.txttasktime);
		txttaskworker=(TextView)findViewById(R.id.txttaskworker);
	}
	
	private void loadData(){
		// Type "0" hides rows 3 to 5, their dividers, the signature area and both action buttons.
		// Any Type other than "0" or "1" leaves the inflated visibility untouched.
		if("0".equals(Type)){
			row3.setVisibility(View.GONE);
			row4.setVisibility(View.GONE);
			row5.setVisibility(View.GONE);
			ld3.setVisibility(View.GONE);
			ld4.setVisibility(View.GONE);
			ld5.setVisibility(View.GONE);
			signbar.setVisibility(View.GONE);
			sign_image1.setVisibility(View.GONE);
			btn_sign.setVisibility(View.GONE);
			btn_finish.setVisibility(View.GONE);
		}else if("1".equals(Type)){
			
			// The Soap call runs on its own thread while the UI thread blocks on the latch until
			// the count reaches zero. If the wait is interrupted, the code carries on and reads
			// whatever result Soap holds.
			CountDownLatch latch2=new CountDownLatch(1);
			Hashtable<String, String> csvmap2=new Hashtable<String,String>();
			csvmap2.put("taskOnlyid", TaskOnlyid);
			Soap soapaction2=new Soap(JobTaskReportNew.this,"GetTaskSupportInfoNew", CommonClass.soapStringFromHashTable(csvmap2),latch2);
			soapaction2.start();
			try {
				latch2.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Only the first returned row is used, and each listed key is read from it directly.
			List<Hashtable<String,String>> commGetResults2=CommonClass.getRowsFromSparseArray(soapaction2.getresult());
			if(commGetResults2.size()>0){
				txttaskid.setText(commGetResults2.get(0).get("taskid").toString());
				txttaskorg.setText(commGetResults2.get(0).get("orginfo").toString());
				txttaskarea.setText(commGetResults2.get(0).get("areaname").toString());
				txttaskfrom.setText(commGetResults2.get(0).get("apppersonname").toString());
				txttaskdesc1.setText(commGetResults2.get(0).get("appealdesc").toString());
				txttasktime.setText(commGetResults2.get(0).get("tasktime").toString());
				txttaskworker.setText(commGetResults2.get(0).get("operator").toString());
			}
			
			// The signature display starts hidden and is shown only if the second call returns a
			// stored signature path.
			signbar.setVisibility(View.GONE);
			sign_image1.setVisibility(View.GONE);
			btn_sign.setVisibility(View.VISIBLE);
			btn_finish.setVisibility(View.VISIBLE);
			LoadImage loadimage=new LoadImage();
			// Defaults to "0", so when no row comes back a signature is not required.
			SignFlag="0";
			CountDownLatch latch=new CountDownLatch(1);
			Hashtable<String, String> csvmap=new Hashtable<String,String>();
			csvmap.put("taskOnlyid", TaskOnlyid);
			Soap soapaction=new Soap(JobTaskReportNew.this,"GetTaskSupportInfo", CommonClass.soapStringFromHashTable(csvmap),latch);
			soapaction.start();
			try {
				latch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			List<Hashtable<String,String>> commGetResults=CommonClass.getRowsFromSparseArray(soapaction.getresult());
			if(commGetResults.size()>0){
				material.setText(commGetResults.get(0).get("material").toString());
				fee.setText(commGetResults.get(0).get("fee").toString());
				// This local hides the field of the same name, so a stored signature is only
				// displayed. The field stays "" until a new signature is returned, and taskfinish
				// checks only the field.
				String signAddress=commGetResults.get(0).get("signAddress").toString();
				if(signAddress.length()>0){
					// The image path is prefixed with the server address from resources; the view
					// is tagged with the same URL that is queued for loading.
					sign_image1.setTag(httpadd+signAddress);
					loadimage.addTask(httpadd+signAddress, sign_image1);
					signbar.setVisibility(View.VISIBLE);
					sign_image1.setVisibility(View.VISIBLE);
				}
				SignFlag=commGetResults.get(0).get("signFlag").toString();
			}
			// Runs the queued loads, which number zero or one here.
			loadimage.doTask();
		}
	}
	
	private void taskfinish(){
		// Finishing is refused only when a signature is required and none was captured in this
		// session.
		if("1".equals(SignFlag) && signAddress.length()<=0){
			Toast.makeText(getApplicationContext(), "必须进行客户签名", Toast.LENGTH_SHORT).show();
		}else{
			String appealPhotoAddr="";
			if(imageaddress1.length()>0){
				// Each path keeps its last "/" onward plus a separator. For example, "u/p1.jpg" in
				// slot 1, an empty slot 2 and "u/p3.jpg" in slot 3 build "/p1.jpg;/p3.jpg;".
				appealPhotoAddr=appealPhotoAddr+(imageaddress1.toString().substring(imageaddress1.lastIndexOf("/"),imageaddress1.length())+";");
			}
			if(imageaddress2.length()>0){
				appealPhotoAddr=appealPhotoAddr+(imageaddress2.toString().substring(imageaddress2.lastIndexOf("/"),imageaddress2.length())+";");
			}
			if(imageaddress3.length()>0){
				appealPhotoAddr=appealPhotoAddr+(imageaddress3.toString().substring(imageaddress3.lastIndexOf("/"),imageaddress3.length())+";");
			}
			if(appealPhotoAddr.length()>0){
				// Drops the trailing ";", so the example becomes "/p1.jpg;/p3.jpg". With no photos
				// the string stays empty.
				appealPhotoAddr=appealPhotoAddr.toString().substring(0,appealPhotoAddr.length()-1);
			}
			
			CountDownLatch latch1=new CountDownLatch(1);
			Hashtable<String, String> csvmap1=new Hashtable<String,String>();
			csvmap1.put("taskOnlyid", TaskOnlyid);
			csvmap1.put("UserOnlyid", UserOnlyid);
			csvmap1.put("operDesc", taskdesc.getText().toString());
			csvmap1.put("operPic", appealPhotoAddr);
			csvmap1.put("material", material.getText().toString());
			csvmap1.put("fee", fee.getText().toString());
			csvmap1.put("signAddress", signAddress);
			
			
			Soap soapaction1=new Soap(JobTaskReportNew.this,"TaskFinish", CommonClass.soapStringFromHashTable(csvmap1),latch1);
			soapaction1.start();
			try {
				latch1.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Hashtable<String, String> commGetResults=CommonClass.getErrFromSparseArray(soapaction1.getresult());	
			
			// A "status" of "0" means success and closes the screen; otherwise the server's
			// "describing" text is shown and the form stays open for another try.
			if("0".equals(commGetResults.get("status"))){
				Toast.makeText(getApplicationContext(),"已完成工单", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Toast.makeText(getApplicationContext(),commGetResults.get("describing"), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void doPickPhotoAction(){
		// The item index chosen in the dialog maps to the switch below: 0 is camera and 1 is
		// gallery.
		String[] arrays=new String[]{"拍照获取","相册获取"};
		new MyDialog.Builder(JobTaskReportNew.this).setTitle("请选择获取方式").setItems(arrays, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0:
					
					File file = new File(Environment.getExternalStorageDirectory()+ "/shangfang/file/"+"temp.jpg");
					if(Build.VERSION.SDK_INT >= 24){
						imageUri = FileProvider.getUriForFile(JobTaskReportNew.this, getPackageName()+".fileprovider", file);
					}else{
						imageUri = Uri.fromFile(file);
					}
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra("return-data", false);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
					intent.putExtra("noFaceDetection", true); 
					startActivityForResult(intent, CAMERA_WITH_DATA);
					break;
				case 1:
					intent = new Intent(Intent.ACTION_PICK);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					intent.putExtra("noFaceDetection", true); 
					startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
					break;
	
				default:
					break;
				}
			}
		}).setNegativeButton("取消", null).listcreate().show();
	}
	
	/**
	 * Asks the system crop activity for a 1:1 crop scaled to 320x320. With "return-data" false,
	 * the result is written to imageCropUri instead of coming back in the intent. The read and
	 * write grant flags let the crop app open a content Uri from the FileProvider.
	 */
	private void cropimage_camera(Uri url){
		File file = new File(Environment.getExternalStorageDirectory()
		      + "/shangfang/file/"+"tempcropcamera.jpg");
		imageCropUri=Uri.fromFile(file);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		
		intent.setDataAndType(url,"image/*");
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
	 * Same crop request for gallery images, but it writes to its own temp file so it never shares
	 * the camera crop file.
	 */
	private void cropimage_photo(Uri url){
		File file = new File(Environment.getExternalStorageDirectory()
			     + "/shangfang/file/"+"tempcropphoto.jpg");
		imageCropUri=Uri.fromFile(file);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.setDataAndType(url,"image/*");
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
		// Cancelled or failed results are ignored entirely, including the super call at the end.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_WITH_DATA:
				// The camera returns no usable data here; the photo is already in the file behind
				// imageUri.
				cropimage_camera(imageUri);
				break;
				
			case PHOTO_PICKED_WITH_DATA:
				if (data != null) {
					// A gallery pick returns the chosen image Uri in the result intent, and it
					// replaces imageUri before cropping.
					imageUri = data.getData();
					cropimage_photo(imageUri);
				}
				break;
			case PHOTO_CROPED_WITH_DATA:
				try {
					// Decodes the crop activity's output file into a Bitmap, which is both shown
					// in the slot and uploaded.
					Uri uri=imageCropUri;
					ContentResolver cr = this.getContentResolver();
					InputStream inputStream = cr.openInputStream(uri);  
					Bitmap bit = BitmapFactory.decodeStream(inputStream);
					inputStream.close();
					
					// the cropped image goes into the first free of the three slots and is uploaded at once
					if(imageaddress1.length()==0){
						btn_image1.setVisibility(View.VISIBLE);
						btn_image1.setImageBitmap(bit);
						
						// The upload blocks the UI thread until the Soap thread releases the
						// latch. The stored path is then read from the static Soap.imageAddress,
						// which every upload shares.
						CountDownLatch latchimage=new CountDownLatch(1);
						Soap soapactionimage=new Soap(JobTaskReportNew.this,bit,latchimage);
						soapactionimage.start();
						try {
							latchimage.await();
						} catch (InterruptedException e) {
							Toast.makeText(getApplicationContext(),"发送失败"+e, Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
						CommonClass.checkImageUploaded(btn_image1, btn_photo);
						imageaddress1=Soap.imageAddress;
						
						// A long press offers deletion. Clearing the address frees the slot for
						// the next crop and brings back the add button.
						btn_image1.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								new MyDialog.Builder(JobTaskReportNew.this).setTitle("提示").setMessage("是否删除？").setPositiveButton("确定",new DialogInterface.OnClickListener() {
		                            @Override
		                            public void onClick(DialogInterface dialog, int which){
		                                btn_image1.setVisibility(ImageView.GONE);
		                                imageaddress1="";
		                                btn_photo.setVisibility(View.VISIBLE);
		                            }
								}).setNegativeButton("取消", null).create().show();
								return true;
							}
						});
						
					}else if(imageaddress2.length()==0){
						// Reached only when slot 1 is full, so images fill the slots in order 1,
						// 2, 3.
						btn_image2.setVisibility(View.VISIBLE);
						btn_image2.setImageBitmap(bit);
						
						
						CountDownLatch latchimage=new CountDownLatch(1);
						Soap soapactionimage=new Soap(JobTaskReportNew.this,bit,latchimage);
						soapactionimage.start();
						try {
							latchimage.await();
						} catch (InterruptedException e) {
							Toast.makeText(getApplicationContext(),"发送失败"+e, Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
						CommonClass.checkImageUploaded(btn_image2, btn_photo);
						imageaddress2=Soap.imageAddress;
						
						btn_image2.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								new MyDialog.Builder(JobTaskReportNew.this).setTitle("提示").setMessage("是否删除？").setPositiveButton("确定",new DialogInterface.OnClickListener() {
		                            @Override
		                            public void onClick(DialogInterface dialog, int which){
		                                btn_image2.setVisibility(ImageView.GONE);
		                                imageaddress2="";
		                                btn_photo.setVisibility(View.VISIBLE);
		                            }
								}).setNegativeButton("取消", null).create().show();
								return true;
							}
						});
						
					}else if(imageaddress3.length()==0){
						btn_image3.setVisibility(View.VISIBLE);
						btn_image3.setImageBitmap(bit);
						// Filling the last free slot hides the add-photo button. Deleting any
						// slot shows it again, and the next crop refills the lowest empty slot.
						btn_photo.setVisibility(View.GONE);
						
						
						CountDownLatch latchimage=new CountDownLatch(1);
						Soap soapactionimage=new Soap(JobTaskReportNew.this,bit,latchimage);
						soapactionimage.start();
						try {
							latchimage.await();
						} catch (InterruptedException e) {
							Toast.makeText(getApplicationContext(),"发送失败"+e, Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
						CommonClass.checkImageUploaded(btn_image3, btn_photo);
						imageaddress3=Soap.imageAddress;
						
						btn_image3.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								new MyDialog.Builder(JobTaskReportNew.this).setTitle("提示").setMessage("是否删除？").setPositiveButton("确定",new DialogInterface.OnClickListener() {
		                            @Override
		                            public void onClick(DialogInterface dialog, int which){
		                                btn_image3.setVisibility(ImageView.GONE);
		                                imageaddress3="";
		                                btn_photo.setVisibility(View.VISIBLE);
		                            }
								}).setNegativeButton("取消", null).create().show();
								return true;
							}
						});
						
					}
					// Checks again after any slot is filled, so the add button stays hidden
					// whenever all three paths are non-empty.
					if(imageaddress1.length()>0 && imageaddress2.length()>0 && imageaddress3.length()>0){
						btn_photo.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "图片添加失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				break;
			case SIGN_IMAGE:
				if(data!=null){
					if(data.getExtras()!=null){
						// The signature screen returns a server-relative path in the "address"
						// extra. It is kept unprefixed for TaskFinish and prefixed with httpadd
						// only for display.
						signAddress=data.getExtras().get("address").toString();
						if(signAddress.length()>0){
							LoadImage loadimage=new LoadImage();
							loadimage.addTask(httpadd+signAddress, sign_image1);
							sign_image1.setTag(httpadd+signAddress);
							
							signbar.setVisibility(View.VISIBLE);
							sign_image1.setVisibility(View.VISIBLE);
							
							loadimage.doTask();
						}
					}
				}
				break;
			default:
				break;
			}
			// The superclass handler is reached only for RESULT_OK results, because it sits inside
			// the result check.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
