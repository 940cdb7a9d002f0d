/*
 * Shows an About screen with a title bar whose back arrow finishes the activity, plus the app
 * version name read from the UserInfo preferences. Two rows each open a MyDialog confirmation, and
 * confirming hands a call intent for that row's fixed number to SystemCommon.startCall. Touch
 * listeners tint each row while pressed, and they return false so that the click listeners still
 * run.
 */
package com.employee.sfpm.set;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.employee.sfpm.R;
import com.employee.sfpm.common.MyDialog;
import com.employee.sfpm.common.SystemCommon;

public class phoneinfoActivity extends Activity implements OnClickListener{
	private TextView ptv2;
	Context mContext;
	/**
	 * Name of the preferences file that holds the stored version info; versionName below is the
	 * key read from it.
	 */
	private static String userinfosp = "UserInfo";
	private static String versionCode = "versionCode";
	private static String versionName = "versionName";
	
	private RelativeLayout phonecall1,phonecall2,phonecall3;
	private ImageView operphone1,operphone2,operphone3;
	private TextView oper1,oper2,oper3;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws when the window
		// is already set up.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phone_layout);
		mContext = this;
		// The title bar views are looked up inside titleBar, so the included layout must contain
		// bartitle and barback.
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		TextView bartitle = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		bartitle.setText("关于");
		barback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		ptv2 = (TextView)findViewById(R.id.ptextView1);
		SharedPreferences sp = mContext.getSharedPreferences(userinfosp, Context.MODE_PRIVATE);
		// If versionName was never written, this gives an empty string and the label shows only
		// its prefix.
		String verName = sp.getString(versionName, "");
		ptv2.setText("软件版本:  "+verName);
		
		phonecall2 = (RelativeLayout)findViewById(R.id.phonecall2);
		phonecall3 = (RelativeLayout)findViewById(R.id.phonecall3);
		phonecall2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The call is placed only from the dialog's positive button; the negative button
				// passes a null listener, which just dismisses the dialog.
				new MyDialog.Builder(phoneinfoActivity.this)
				.setTitle("是否拨打电话").setMessage("021-55501001")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL places the call without going through the dialer when
						// CALL_PHONE is granted; startCall opens the dialer otherwise.
						Intent phoneIntent = new Intent("android.intent.action.CALL",
								Uri.parse("tel:021-55501001"));
						 SystemCommon.startCall(phoneinfoActivity.this, phoneIntent);
					}
				}).setNegativeButton("取消", null).create().show();
				
			}
		});
		phonecall2.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Tints the row while it is pressed and restores white on release or cancel. Returning false
				// leaves the event unconsumed, so the row's click listener still fires.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					v.setBackgroundColor(Color.parseColor("#f5f5f4"));
				}else if(event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL){
					v.setBackgroundColor(Color.parseColor("#ffffff"));
				} 
				return false;
			}
		});
		phonecall3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same confirm-then-call flow as phonecall2, with the second number.
				new MyDialog.Builder(phoneinfoActivity.this)
				.setTitle("是否拨打电话").setMessage("021-55501002")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent phoneIntent = new Intent("android.intent.action.CALL",
								Uri.parse("tel:021-55501002"));
						 SystemCommon.startCall(phoneinfoActivity.this, phoneIntent);
					}
				}).setNegativeButton("取消", null).create().show();
				
			}
		});
		phonecall3.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					// Same press tint as phonecall2; returning false leaves the click to the row's
					// click listener.
					v.setBackgroundColor(Color.parseColor("#f5f5f4"));
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					v.setBackgroundColor(Color.parseColor("#ffffff"));
				} 
				return false;
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		
	}

}
