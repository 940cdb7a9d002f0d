/*
 * Entry screen for work-order management. It gives the title bar a blue background with white
 * text, hides the bar's function button, and wires three layout areas to open TempTaskInitiateNew,
 * MyJobTaskScan and JobTaskScanNew. The back arrow finishes the activity, and the options menu is
 * inflated from the job_task_management menu resource.
 */
package com.employee.sfpm.jobtask;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.employee.sfpm.R;

public class JobTaskManagement extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_task_management);
		loadtitle();

		// Each of the three areas starts its activity with an explicit intent and no extras, and
		// this activity stays on the back stack beneath it.
		RelativeLayout leftbtn = (RelativeLayout) findViewById(R.id.leftbtn);
		RelativeLayout centerbtn = (RelativeLayout) findViewById(R.id.centerbtn);
		RelativeLayout rightbtn = (RelativeLayout) findViewById(R.id.rightbtn);

		leftbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(JobTaskManagement.this, TempTaskInitiateNew.class);
				startActivity(intent);
			}
		});
		centerbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(JobTaskManagement.this, MyJobTaskScan.class);
				startActivity(intent);
			}
		});
		rightbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(JobTaskManagement.this, JobTaskScanNew.class);
				startActivity(intent);
			}
		});

	}

	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);
		// Sets the title bar colours in code for this screen only; the other jobtask screens shown
		// do not set them.
		titleBar.setBackgroundColor(Color.parseColor("#5d96f5"));
		Title.setText("工单管理");
		Title.setTextColor(Color.parseColor("#ffffff"));

		barback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// GONE removes the unused function button and the space it would take in the title bar.
		funcbtn.setVisibility(View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.job_task_management, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed without any action; every other item goes to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
