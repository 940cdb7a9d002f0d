/*
 * Shows one phone-book contact fetched from the server and lets the user call or text its numbers.
 * onCreate binds the views, reads the two ids from the launching intent, runs the
 * GetPhoneBookDetail request on a Soap thread and waits on a latch before filling the text views
 * and queueing the photo download. The three number rows then get click handlers that read the
 * displayed text at click time, so they act on whatever the request wrote.
 */
package com.employee.sfpm.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.common.LoadImage;
import com.employee.sfpm.common.MyDialog;
import com.employee.sfpm.common.SystemCommon;
import com.employee.sfpm.mainpage.LoginMain;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 
 * 类: ContactsDetail <br/>
 * 功能: 联系人详情. <br/>
 * 
 * 
 */
public class ContactsDetail extends Activity {
	String onlyid = "";
	String contactsonlyid = "";
	/**
	 * Base server address from resources; it is prefixed to each row's relative photo path.
	 */
	String httpadd="";
	TextView   content1;
	TextView   content2;
	TextView   content3;
	TextView   content4;
	TextView   content5;
	ImageView mypic;
	RelativeLayout rl1,rl2,rl3;
	TextView   myinfo;
	TextView   myinfoname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactsdetail);
		ImageView barback = (ImageView) findViewById(R.id.barback);
		barback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					Intent intent = new Intent();
					// Opens LoginMain as a new activity instead of finishing this one.
					intent.setClass(ContactsDetail.this, LoginMain.class);
					startActivity(intent);
			}

		});
		httpadd=getResources().getString(R.string.httpheadAddress);
		content1 = (TextView) findViewById(R.id.content1);
		content2 = (TextView) findViewById(R.id.content2);
		content3 = (TextView) findViewById(R.id.content3);
		content4 = (TextView) findViewById(R.id.content4);
		content5 = (TextView) findViewById(R.id.content5);
		mypic  = (ImageView) findViewById(R.id.mypic);
		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		rl2 = (RelativeLayout) findViewById(R.id.rl2);
		rl3 = (RelativeLayout) findViewById(R.id.rl3);
		myinfo  = (TextView) findViewById(R.id.myinfo);
		myinfoname  = (TextView) findViewById(R.id.myinfoname);

		// Tasks are added during the row loop, and doTask is called once after the loop ends.
		LoadImage loadimage=new LoadImage();
		           Bundle extras = this.getIntent().getExtras();
					// Without extras no request is made and the views keep their layout text, but
					// the click handlers below are still attached.
					if (extras != null) {
						onlyid = extras.getString("Onlyid");
						contactsonlyid= extras.getString("ContactsOnlyid");
						String soapAddress = "GetPhoneBookDetail";
						CountDownLatch latch1 = new CountDownLatch(1);
						Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
						csvmap1.put("Onlyid",onlyid);
						csvmap1.put("ContactsOnlyid",contactsonlyid);
						String commCsv1 = CommonClass.soapStringFromHashTable(csvmap1);
						Soap soapaction1 = new Soap((Activity) this, soapAddress,
								commCsv1, latch1);
						soapaction1.start();
						try {
							// Blocks until the Soap thread counts the latch down, so getresult is
							// read only after the request completes; an interrupt just prints the
							// trace and reads on.
							latch1.await();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						List<Hashtable<String, String>> commGetResults = CommonClass
								.getRowsFromSparseArray(soapaction1.getresult());
						// Every row writes the same views, so with several rows the last one is
						// shown; each column used must be present or toString on null throws.
						for (int i = 0; i < commGetResults.size(); i++) {
							Hashtable<String, String> row = commGetResults.get(i);
							myinfoname.setText(row.get("ContactsName").toString());
							// Post info and contact id share one view, separated by a line break.
							myinfo.setText(row.get("PostInfo").toString()+"\n"+row.get("ContactsId").toString());
								content1.setText(row.get("ContactsMobilephoneNum").toString());
								
								content2.setText(row.get("ContactsTelephoneNum").toString());
								
								content3.setText(row.get("ContactsOtherphoneNum").toString());
								
								content4.setText(row.get("ContactsEmail").toString());
								
								content5.setText(row.get("OrgInfo").toString());
									     String PhotoAddress=row.get("PhotoAddress").toString();
							 			 // The tag and the download task use the same full
							 			 // address, base plus relative path.
							 			 mypic.setTag(httpadd+PhotoAddress);
									     loadimage.addTask(httpadd+PhotoAddress, mypic);
						}
						loadimage.doTask();
					}
					rl1.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							// Read when tapped, so an empty mobile field gives the toast instead
							// of a dialog.
							final String phonecall= content1.getText().toString();
							if(phonecall.length()>0){
								new MyDialog.Builder(ContactsDetail.this)
									.setTitle("提示")
									.setMessage(phonecall)
									.setNegativeButton("打电话", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										// ACTION_CALL places the call without a dialer step when
										// CALL_PHONE is granted.
										Intent intent = new Intent(Intent.ACTION_CALL,  Uri.parse("tel:" +phonecall));  
										SystemCommon.startCall(ContactsDetail.this, intent);    
									}}).setPositiveButton("发短信", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Rereads the mobile view instead of using phonecall;
											// both hold the same text here.
											String writemes = content1.getText().toString();
											Intent intent= new Intent(Intent.ACTION_SENDTO);  
											intent.setData(Uri.parse("smsto:"+writemes));
											intent.putExtra("sms_body", "");  
											ContactsDetail.this.startActivity(intent);  
									}}).create().show();
							}else{
								Toast.makeText(getApplicationContext(), "该联系人没有登记手机号码！", Toast.LENGTH_SHORT).show();
							}
						}
					});
					// Landline row: one confirm button places the call, and the cancel button is
					// given no listener.
					rl2.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							final String phonecall= content2.getText().toString();
							if(phonecall.length()>0){
								new MyDialog.Builder(ContactsDetail.this)
									.setTitle("打电话")
									.setMessage(phonecall)
									.setPositiveButton("确认", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(Intent.ACTION_CALL,  Uri.parse("tel:" +phonecall));  
										SystemCommon.startCall(ContactsDetail.this, intent);    
									}}).setNegativeButton("取消", null).create().show();
							}else{
								Toast.makeText(getApplicationContext(), "该联系人没有登记电话！", Toast.LENGTH_SHORT).show();
							}
						}
					});
					// Same flow as the landline row, for the other-number field.
					rl3.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							final String phonecall= content3.getText().toString();
							if(phonecall.length()>0){
								new MyDialog.Builder(ContactsDetail.this)
									.setTitle("打电话")
									.setMessage(phonecall)
									.setPositiveButton("确认", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(Intent.ACTION_CALL,  Uri.parse("tel:" +phonecall));  
										SystemCommon.startCall(ContactsDetail.this, intent);    
									}}).setNegativeButton("取消", null).create().show();
							}else{
								Toast.makeText(getApplicationContext(), "该联系人没有登记其他电话！", Toast.LENGTH_SHORT).show();
							}
						}
					});
	}
}
