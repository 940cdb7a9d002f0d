/*
 * Drives one work-order screen: the "Type" extra picks a progress-report mode ("0"), which sends a
 * description and up to three photos through the TaskReport call, or a finish mode ("1"), which
 * also sends material, fee and a customer signature through TaskFinish. A photo goes from camera
 * or gallery to the system cropper, is decoded, uploaded, and its returned address is stored in
 * the first free of three slots; the signature address comes back from CustomerSign. Each server
 * call builds a Hashtable payload, starts a Soap object with a CountDownLatch and blocks on the
 * latch before reading the result. The three image-address slots and signAddress are filled in
 * onActivityResult and read by taskReport and taskfinish.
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

public class JobTaskReport extends Activity {
	private EditText taskdesc,fee;
	private ImageView btn_image1,btn_image2,btn_image3,btn_photo,sign_image1;
	private Button btn_report,btn_finish;
	private LinearLayout signbar;
	/**
	 * TaskOnlyid and Type come from the launching intent, UserOnlyid from kehu_info, httpadd is
	 * the prefix joined to server image addresses, and SignFlag is set only in mode "1", where "1"
	 * makes taskfinish demand a signature.
	 */
	private String TaskOnlyid,UserOnlyid,Type,httpadd,SignFlag;
	private EditText material;
	private RelativeLayout	row3,row4,row5;
	private View ld3,ld4,ld5;
	
    // 原图uri
	private Uri imageUri;
	
	// 裁剪后images的uri
    private Uri imageCropUri;
	// 回调标记
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	/**
	 * Request codes that let onActivityResult tell the picker, camera, cropper and signature
	 * results apart; they only need to be distinct.
	 */
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int PHOTO_CROPED_WITH_DATA = 3025;
	private static final int SIGN_IMAGE = 3040;
	
	/**
	 * An empty string marks a free slot; a filled slot holds the address read from
	 * Soap.imageAddress after an upload, and signAddress holds the address returned by
	 * CustomerSign.
	 */
	private String imageaddress1="",imageaddress2="",imageaddress3="",
			signAddress="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_task_report);

		// 初始化时隐藏输入法
		this.getWindow().setSoftInputMode(
			WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		/* 输入法弹出时平移界面 */
		this.getWindow().setSoftInputMode(
			WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
			| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		 httpadd =this.getString(R.string.httpImageAddress);		

		kehu_info _info=new kehu_info(this);	 
		 UserOnlyid=_info.get_key("UserOnlyid");

		 // Without extras both TaskOnlyid and Type stay null, and loadData then matches neither
		 // mode and leaves the inflated layout as it is.
		 Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
        	TaskOnlyid = bundle.getString("Onlyid");
        	Type = bundle.getString("Type");
        }	        
       // Order matters: loadData changes visibility and text of views that InitViewPager binds to
       // fields, so it must run after it.
       loadtitle();		 
		InitViewPager();
		loadData();	 
	}	

    private void loadtitle() {
		RelativeLayout titleBar=(RelativeLayout)findViewById(R.id.titlebar);
		TextView Title=(TextView)titleBar.findViewById(R.id.bartitle);
		ImageView barback=(ImageView)titleBar.findViewById(R.id.barback);
		Button funcbtn=(Button)titleBar.findViewById(R.id.funcbtn);
		
	    Title.setText("工单处理");

		barback.setOnClickListener(new View.OnClickListener() {
			//返回
			public void onClick(View v) {
				JobTaskReport.this.finish();
			}
		});	
		// INVISIBLE rather than GONE keeps the button's space in the title bar.
		funcbtn.setVisibility(View.INVISIBLE);
	}

	private void InitViewPager() {
		taskdesc= (EditText) findViewById(R.id.taskdesc); 
		material= (EditText) findViewById(R.id.material); 
		btn_image1 = (ImageView) findViewById(R.id.btn_image1);
		btn_image2 = (ImageView) findViewById(R.id.btn_image2);
		btn_image3 = (ImageView) findViewById(R.id.btn_image3);
		btn_photo =(ImageView)findViewById(R.id.btn_photo);
		fee= (EditText) findViewById(R.id.fee); 
		row3  = (RelativeLayout) findViewById(R.id.row3); 
		row4  = (RelativeLayout) findViewById(R.id.row4); 
		row5  = (RelativeLayout) findViewById(R.id.row5); 
		ld3  = findViewById(R.id.ld3); 
		ld4  = findViewById(R.id.ld4); 
		ld5  = findViewById(R.id.ld5);
		signbar  = (LinearLayout) findViewById(R.id.signbar);
		sign_image1 = (ImageView) findViewById(R.id.sign_image1);
		btn_report = (Button) findViewById(R.id.btn_report);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		
		btn_photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doPickPhotoAction();
			}
		});
		
		// The signature screen answers under SIGN_IMAGE; onActivityResult reads its "address"
		// extra into signAddress.
		row5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(JobTaskReport.this, CustomerSign.class);
				startActivityForResult(mainIntent, SIGN_IMAGE);
			}
		});
			
		btn_report.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					taskReport();
				}
			});
		
		btn_finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				taskfinish();
			}
		});
					
	}
	
	private void loadData() {		
		// Mode "0" hides rows 3 to 5, their dividers and the signature area and shows only the
		// report button; mode "1" shows only the finish button and preloads what the server
		// already holds for the task.
		if ("0".equals(Type)){
		row3.setVisibility(View.GONE);
		row4.setVisibility(View.GONE);
		row5.setVisibility(View.GONE);
		ld3.setVisibility(View.GONE);
		ld4.setVisibility(View.GONE);
		ld5.setVisibility(View.GONE);
		
		signbar.setVisibility(View.GONE);	
		sign_image1.setVisibility(View.GONE);
		
		btn_report.setVisibility(View.VISIBLE);
		btn_finish.setVisibility(View.GONE);
		}else if ("1".equals(Type)){
		
		signbar.setVisibility(View.GONE);	
		sign_image1.setVisibility(View.GONE);
		
		btn_report.setVisibility(View.GONE);
		btn_finish.setVisibility(View.VISIBLE);	
		
		LoadImage loadimage = new LoadImage();
		
		// Defaults to "0" so a task with no support-info row needs no signature.
		SignFlag="0";
		
		// The Soap object receives the latch, and await returns only once its count reaches zero,
		// so getresult is read after the request has been handled; an interrupt is printed and the
		// result is read anyway.
		CountDownLatch latch1 = new CountDownLatch(1);
		 Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		     csvmap1.put("taskOnlyid",TaskOnlyid);
		
		Soap soapaction1 = new Soap(this,"GetTaskSupportInfo",CommonClass
		.soapStringFromHashTable(csvmap1),latch1);
		
		soapaction1.start();
		try {
		latch1.await();
		} catch (InterruptedException e) {
		e.printStackTrace();
				}
		// Only the first row is used; with no rows, material and fee stay blank and SignFlag stays
		// "0".
		List<Hashtable<String,String>> commGetResults = CommonClass
		.getRowsFromSparseArray(soapaction1.getresult());
		if (commGetResults.size() > 0) {				
			material.setText(commGetResults.get(0).get("material").toString());		
			fee.setText(commGetResults.get(0).get("fee").toString());		
			// This local shadows the signAddress field, so a signature already on the server is
			// shown but does not satisfy taskfinish's check; only an address returned by
			// CustomerSign fills the field.
			String signAddress =  commGetResults.get(0).get("signAddress").toString();
			if (signAddress.length()>0){				
				sign_image1.setTag(httpadd+signAddress);
				// The full URL is also kept as the view's tag; queued tasks are started by doTask
				// below, which runs whether or not a row came back.
				loadimage.addTask(httpadd+signAddress, sign_image1);
			}
			
			// SignFlag decides in taskfinish whether finishing without a fresh signature is
			// refused.
			SignFlag =   commGetResults.get(0).get("signFlag").toString();			
		   }		
		loadimage.doTask();		 	
}	
}		


private void taskReport() {
	// Each filled slot adds its part from the last "/" onward, slash included, plus ";"; for slots
	// "up/a.jpg" and "up/b.jpg" this builds "/a.jpg;/b.jpg;". A filled slot must contain a "/".
	String imageaddress="";
	if (imageaddress1.length() >0) {
		imageaddress=imageaddress+imageaddress1.toString().
				substring(imageaddress1.lastIndexOf("/"), imageaddress1.length())+";";
	}
	
	if (imageaddress2.length() >0) {
		imageaddress=imageaddress+imageaddress2.toString().
				substring(imageaddress2.lastIndexOf("/"), imageaddress2.length())+";";
	}
	
	if (imageaddress3.length() >0) {
		imageaddress=imageaddress+imageaddress3.toString().
				substring(imageaddress3.lastIndexOf("/"), imageaddress3.length())+";";
	}
	
	// Strips the trailing ";", turning "/a.jpg;/b.jpg;" into "/a.jpg;/b.jpg"; with no photos
	// operPic is sent as an empty string.
	if (imageaddress.length() > 0){
		imageaddress = imageaddress.toString().substring(0,imageaddress.length()-1);
	}	

CountDownLatch latch1 = new CountDownLatch(1);
	 Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
	     csvmap1.put("taskOnlyid",TaskOnlyid);	     
	     csvmap1.put("UserOnlyid",UserOnlyid);
	     csvmap1.put("operDesc",taskdesc.getText().toString());
	     csvmap1.put("operPic",imageaddress);
	 Soap soapaction1 = new Soap(this,"TaskReport",CommonClass
	.soapStringFromHashTable(csvmap1),latch1);			
	 soapaction1.start();
	try {
	latch1.await();
	} catch (InterruptedException e) {
	e.printStackTrace();
	}
	Hashtable<String,String> commGetResults = CommonClass
	.getErrFromSparseArray(soapaction1.getresult());
	// A status of "0" means success; any other value, including a missing one, shows the server's
	// "describing" text.
	if (!"0".equals(commGetResults.get("status"))) {
	Toast.makeText(getApplicationContext(),
		commGetResults.get("describing"), Toast.LENGTH_SHORT)
		.show();
	} else {
            Toast.makeText(getApplicationContext(), "已汇报进度", Toast.LENGTH_SHORT)
            .show();
          // The screen closes only on success, so after a failure the entered text and photos stay
          // for another attempt.
          finish();
	}
}

private void taskfinish() {
    // Refused only when SignFlag is "1" and no signature came back from CustomerSign on this
    // screen; in mode "0" SignFlag is null and the check passes.
    if  ("1".equals(SignFlag) && signAddress.length() <=0 ) {
		Toast.makeText(getApplicationContext(), "必须进行客户签名", Toast.LENGTH_SHORT)
        .show();
    }else {
	// Builds operPic exactly as taskReport does: "/" kept, parts joined by ";", trailing ";"
	// removed.
	String imageaddress="";
	if (imageaddress1.length() >0) {
		imageaddress=imageaddress+imageaddress1.toString().
				substring(imageaddress1.lastIndexOf("/"), imageaddress1.length())+";";
	}
	
	if (imageaddress2.length() >0) {
		imageaddress=imageaddress+imageaddress2.toString().
				substring(imageaddress2.lastIndexOf("/"), imageaddress2.length())+";";
	}
	
	if (imageaddress3.length() >0) {
		imageaddress=imageaddress+imageaddress3.toString().
				substring(imageaddress3.lastIndexOf("/"), imageaddress3.length())+";";
	}
	
	if (imageaddress.length() > 0){
		imageaddress = imageaddress.toString().substring(0,imageaddress.length()-1);
	}	

	CountDownLatch latch1 = new CountDownLatch(1);
	 Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
	     csvmap1.put("taskOnlyid",TaskOnlyid);	     
	     csvmap1.put("UserOnlyid",UserOnlyid);
	     csvmap1.put("operDesc",taskdesc.getText().toString());
	     csvmap1.put("operPic",imageaddress);
	     // Besides taskReport's four fields, the finish request carries material, fee and the
	     // signature address, which is empty when none was collected.
	     csvmap1.put("material",material.getText().toString());
	     csvmap1.put("fee",fee.getText().toString());
	     csvmap1.put("signAddress",signAddress);
	     
	 Soap soapaction1 = new Soap(this,"TaskFinish",CommonClass
	.soapStringFromHashTable(csvmap1),latch1);				
	 soapaction1.start();
	try {
	latch1.await();
	} catch (InterruptedException e) {
	e.printStackTrace();
	}
	Hashtable<String,String> commGetResults = CommonClass
	.getErrFromSparseArray(soapaction1.getresult());
	if (!"0".equals(commGetResults.get("status"))) {
	Toast.makeText(getApplicationContext(),
		commGetResults.get("describing"), Toast.LENGTH_SHORT)
		.show();
	} else {
            Toast.makeText(getApplicationContext(), "已完成工单", Toast.LENGTH_SHORT)
            .show();
          finish();
	}
  }
}	      
	
    private void doPickPhotoAction() {
		String[] choiceItems = new String[] { "拍照获取", "相册获取" };
	 
		MyDialog dlg = new MyDialog.Builder(this).setTitle("请选择获取方式").setItems(choiceItems,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							// Every capture writes the same temp file, so a new photo overwrites
							// the previous one before it is cropped.
							File outputImage = new File(
									Environment.getExternalStorageDirectory() + "/shangfang/file/temp.jpg");
							if (Build.VERSION.SDK_INT >= 24) {
								imageUri = FileProvider.getUriForFile(JobTaskReport.this,
										getPackageName() + ".fileprovider",
										outputImage);
							} else {
								imageUri = Uri.fromFile(outputImage);
							}
							// imageUri is kept in a field because the camera result does not
							// return it; the CAMERA_WITH_DATA branch crops from this field.
							Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");				
							intent.putExtra("return-data", false);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
							intent.putExtra("outputFormat",
									Bitmap.CompressFormat.JPEG.toString());
							intent.putExtra("noFaceDetection", true);
							startActivityForResult(intent, CAMERA_WITH_DATA);
							break;
						case 1:
							// The picked image's URI arrives in the result intent's data and is
							// handled under PHOTO_PICKED_WITH_DATA.
							Intent intent2 = new Intent(Intent.ACTION_PICK);
							intent2.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							
							intent2.putExtra("noFaceDetection", true);
							startActivityForResult(intent2,
									PHOTO_PICKED_WITH_DATA);
						}
					}
				}).setNegativeButton("取消", null).listcreate();
		dlg.show();
	}
	
	/**
	 * 调用系统裁剪功能
	 */
	private void cropimage_camera(Uri imageUri) {
		// Writes the crop to its own file, separate from the camera's temp.jpg, and stores its URI
		// in imageCropUri, which the PHOTO_CROPED_WITH_DATA branch reads.
		File outputImage = new File(
				Environment.getExternalStorageDirectory() + "/shangfang/file/tempcropcamera.jpg");
		imageCropUri = Uri.fromFile(outputImage);
		Intent intent = new Intent("com.android.camera.action.CROP");
		// The read and write grants let the cropper open the source URI, needed when it is a
		// FileProvider content URI.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);		
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 输出是X方向的比例
		intent.putExtra("aspectY", 1);
		// With a 1:1 aspect, the cropper is asked for a 320 by 320 pixel result.
		intent.putExtra("outputX", 320);// 输出X方向的像素
		intent.putExtra("outputY", 320);
		// No bitmap comes back in the intent; the result is read from imageCropUri when the crop
		// returns.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCropUri);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());// 输出格式
		intent.putExtra("noFaceDetection", true);// 关闭人脸识别
		startActivityForResult(intent, PHOTO_CROPED_WITH_DATA);
	}
	
	/**
	 * Same request as cropimage_camera but with its own output file, so a gallery crop and a
	 * camera crop use separate files.
	 */
	private void cropimage_photo(Uri imageUri) {
		File outputImage = new File(
				Environment.getExternalStorageDirectory() + "/shangfang/file/tempcropphoto.jpg");
		imageCropUri = Uri.fromFile(outputImage);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);		
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 输出是X方向的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);// 输出X方向的像素
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCropUri);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());// 输出格式
		intent.putExtra("noFaceDetection", true);// 关闭人脸识别
		startActivityForResult(intent, PHOTO_CROPED_WITH_DATA);
	}
	
	// 结果回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 如果返回码为 失败
		if (resultCode != RESULT_OK) {
			// Cancelled or failed results return early, which also skips the super call at the
			// end.
			return;
		}
		Bitmap bitmap = null;
		switch (requestCode) {
		case PHOTO_PICKED_WITH_DATA:
			// 选择图片库返回 进行裁剪
			if (data != null) {
				imageUri = data.getData();
				cropimage_photo(imageUri);
			}
			break;
		// The camera result carries nothing needed here; the crop reads the imageUri set before
		// the camera was launched.
		case CAMERA_WITH_DATA:
			// 拍照返回 进行裁剪
			cropimage_camera(imageUri);
			break;
		case PHOTO_CROPED_WITH_DATA:
			try {
				// Decodes the crop file written to imageCropUri.
				InputStream cropStream = getContentResolver()
						.openInputStream(imageCropUri);
				try {
					bitmap = BitmapFactory.decodeStream(cropStream);
				} finally {
					if (cropStream != null) cropStream.close();
				}
				// Slots fill in order 1, 2, 3: the first empty address takes the image, so after
				// deleting slot 1 with 2 and 3 full, the next image lands in slot 1 again.
				if (imageaddress1.length()==0) {			
				 btn_image1.setVisibility(View.VISIBLE);
				 btn_image1.setImageBitmap(bitmap);
					 CountDownLatch latchimage = new CountDownLatch(1);			
				        // The thumbnail shows before the upload; the thread then waits on the
				        // latch, and an interrupt shows a toast but still continues to read the
				        // address.
				        Soap soapactionimage = new Soap(this,bitmap,latchimage);
						soapactionimage.start();
						try {
							latchimage.await();
						} catch (InterruptedException e) {
					Toast.makeText(getApplicationContext(), "发送失败"+e, Toast.LENGTH_SHORT)
					.show();
					e.printStackTrace();
				}
						CommonClass.checkImageUploaded(btn_image1, btn_photo);
						// The uploaded address is read from the static Soap.imageAddress after the
						// wait, so the slot holds whatever that field holds once the upload has
						// finished.
						imageaddress1=Soap.imageAddress;
						
						// Long-press deletion only hides the thumbnail, empties the slot and shows
						// the add button again; no server request is made here.
						btn_image1.setOnLongClickListener(new View.OnLongClickListener() {
							
							@Override
							public boolean onLongClick(View v) {
								
								new MyDialog.Builder(JobTaskReport.this).setTitle("提示")
										.setMessage("是否删除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												btn_image1.setVisibility(View.GONE);
											    // Emptying the address frees this slot for the next
											    // cropped image.
											    imageaddress1="";
											    btn_photo.setVisibility(View.VISIBLE);
											    
											}
										}).setNegativeButton("取消",null).create().show();
								
								return true;
							}
						});
						
				}else if (imageaddress2.length()==0) {						
					 btn_image2.setVisibility(View.VISIBLE);
					 btn_image2.setImageBitmap(bitmap);
						 CountDownLatch latchimage = new CountDownLatch(1);			
					        Soap soapactionimage = new Soap(this,bitmap,latchimage);
							soapactionimage.start();
							try {
								latchimage.await();
							} catch (InterruptedException e) {
						Toast.makeText(getApplicationContext(), "发送失败"+e, Toast.LENGTH_SHORT)
						.show();
						e.printStackTrace();
					}
							CommonClass.checkImageUploaded(btn_image2, btn_photo);
							imageaddress2=Soap.imageAddress;
							btn_image2.setOnLongClickListener(new View.OnLongClickListener() {
								
								@Override
								public boolean onLongClick(View v) {
									new MyDialog.Builder(JobTaskReport.this).setTitle("提示")
									.setMessage("是否删除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											btn_image2.setVisibility(View.GONE);
										    imageaddress2="";
										    btn_photo.setVisibility(View.VISIBLE);
										}
									}).setNegativeButton("取消", null).create().show();
									return true;
								}
							});
				}else if (imageaddress3.length()==0) {						
					 btn_image3.setVisibility(View.VISIBLE);
					 btn_image3.setImageBitmap(bitmap);
					 // Filling the last free slot hides the add button. Any delete shows it
					 // again.
					 btn_photo.setVisibility(View.GONE);
						 CountDownLatch latchimage = new CountDownLatch(1);			
					        Soap soapactionimage = new Soap(this,bitmap,latchimage);
							soapactionimage.start();
							try {
								latchimage.await();
							} catch (InterruptedException e) {
						Toast.makeText(getApplicationContext(), "发送失败"+e, Toast.LENGTH_SHORT)
						.show();
						e.printStackTrace();
					}
							CommonClass.checkImageUploaded(btn_image3, btn_photo);
							imageaddress3=Soap.imageAddress;
							btn_image3.setOnLongClickListener(new View.OnLongClickListener() {
								
								@Override
								public boolean onLongClick(View v) {
									new MyDialog.Builder(JobTaskReport.this).setTitle("提示")
									.setMessage("是否删除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											btn_image3.setVisibility(View.GONE);
										    imageaddress3="";
										    btn_photo.setVisibility(View.VISIBLE);
										}
									}).setNegativeButton("取消", null).create().show();
									return true;
								}
							});
				}
				// Covers refills of slots 1 and 2: with 2 and 3 full, refilling slot 1 hides the
				// add button here, since only slot 3's branch hides it itself.
				if (imageaddress1.length()>0 && imageaddress2.length()>0 && imageaddress3.length()>0) {
					btn_photo.setVisibility(View.GONE);
				}
				
			} catch (Exception e) {
				// Any failure from opening, decoding or uploading the crop ends here with one
				// generic toast; the slot keeps whatever was already assigned.
				Toast.makeText(getApplicationContext(), "图片添加失败", Toast.LENGTH_SHORT)
				.show();
				e.printStackTrace();
			}
			break;
			case SIGN_IMAGE:
				if (data != null){
					if (data.getExtras() != null){
					// The signature screen returns the address under the "address" extra; an empty
					// address leaves the signature area hidden.
					signAddress = data.getExtras().get("address").toString();
					if (signAddress.length() > 0){
							LoadImage loadimage = new LoadImage();
							// The signature image is fetched from httpadd plus the address, and
							// its area is shown only after a non-empty address arrives.
							loadimage.addTask(httpadd+signAddress, sign_image1);
							sign_image1.setTag(httpadd+signAddress);
							
							signbar.setVisibility(View.VISIBLE);
							sign_image1.setVisibility(View.VISIBLE);
							
							loadimage.doTask();
		            }	
	          }
	         }
			break;
		}
		// Reached for every successful result, including request codes none of the branches
		// handles.
		super.onActivityResult(requestCode, resultCode, data);
	}		
}
