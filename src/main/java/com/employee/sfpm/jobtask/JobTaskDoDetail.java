/*
 * Shows the details of one handling record for a task. onCreate reads the record id from the
 * "Onlyid" extra and binds the views, then LoadData sends a TaskOperatorDetail SOAP request and
 * waits for it before filling the text views. The record's operPic field is a semicolon-separated
 * list of image paths. Up to three of them are prefixed with the image server address, queued on
 * the shared LoadImage instance, and handed to it when doTask runs at the end of LoadData. Tapping
 * a thumbnail reads the bitmap back from the same LoadImage by URL and passes it as JPEG bytes to
 * ZoomImage.
 */
package com.employee.sfpm.jobtask;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.employee.sfpm.R;
import com.employee.sfpm.common.LoadImage;
import com.employee.sfpm.common.ZoomImage;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class JobTaskDoDetail extends Activity {
	private RelativeLayout row2;
	private TextView taskdesc, taskoper, opertype, time;
	private ImageView btn_image3, btn_image2, btn_image1;
	/**
	 * Record id from the "Onlyid" extra, which JobTaskDoList sets to the onlyid of the tapped row.
	 */
	private String TaskDoOnlyid;
	/**
	 * One loader is shared by all three thumbnails, so the click handlers can look up by URL the
	 * bitmaps it holds.
	 */
	LoadImage loadimage = new LoadImage();
	String httpadd = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_taskdo_detail);
		// Base address prepended to every path taken from operPic to form the image URL.
		httpadd = getResources().getString(R.string.httpImageAddress);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			TaskDoOnlyid = extras.getString("Onlyid");
		}
		// Order matters: InitViewPager must bind the views before LoadData writes into them.
		loadtitle();
		InitViewPager();
		LoadData();
	}

	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);
		Title.setText("处理明细");
		barback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		funcbtn.setVisibility(View.GONE);
	}

	private void InitViewPager() {
		taskdesc = (TextView) findViewById(R.id.taskdesc);
		taskoper = (TextView) findViewById(R.id.taskoper);
		opertype = (TextView) findViewById(R.id.medicaltype);
		time = (TextView) findViewById(R.id.time);
		row2 = (RelativeLayout) findViewById(R.id.row2);
		btn_image1 = (ImageView) findViewById(R.id.btn_image1);
		btn_image2 = (ImageView) findViewById(R.id.btn_image2);
		btn_image3 = (ImageView) findViewById(R.id.btn_image3);

	}

	private void LoadData() {
		final CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("operOnlyid", TaskDoOnlyid);
		Soap soapaction1 = new Soap(this, "TaskOperatorDetail", CommonClass.soapStringFromHashTable(csvmap1), latch1);
		soapaction1.start();
		try {
			// onCreate blocks here until latch1 is counted down, and only the Soap request holds
			// it. If the wait is interrupted, the trace is printed and the result is read anyway.
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		List<Hashtable<String, String>> commGetResults = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
		// With no rows, the views keep their layout defaults. Each of the five keys read below
		// must be present in the first row, since toString is called on every lookup.
		if (commGetResults.size() > 0) {
			taskdesc.setText(commGetResults.get(0).get("operDesc").toString());
			taskoper.setText(commGetResults.get(0).get("operator").toString());
			opertype.setText(commGetResults.get(0).get("operType").toString());
			time.setText(commGetResults.get(0).get("operTime").toString());
			// For example "a.jpg;b.jpg" gives two entries. An empty field gives one empty string,
			// so row2 is shown while every image check below skips its view. split drops trailing
			// empty entries, and entries past the third are ignored.
			final String[] picary = commGetResults.get(0).get("operPic").toString().split(";");
			if (picary.length > 0) {
				row2.setVisibility(View.VISIBLE);
				// A slot is filled only when its index exists and its path is non-empty; any other
				// slot keeps its layout visibility.
				if (picary.length > 0 && picary[0].length() > 0) {
					btn_image1.setVisibility(View.VISIBLE);
					btn_image1.setTag(httpadd + picary[0]);
					loadimage.addTask(httpadd + picary[0], btn_image1);
					btn_image1.setDrawingCacheEnabled(true);
					btn_image1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent();
							intent.setClass(JobTaskDoDetail.this, ZoomImage.class);
							// Takes the bitmap LoadImage holds for this URL. Compressing it at
							// quality 100 turns it into bytes so it can travel as an intent extra.
							Bitmap bitmap = loadimage.getBitmap(httpadd + picary[0]);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
							byte[] bitmapary = baos.toByteArray();
							intent.putExtra("imageAddress", bitmapary);
							startActivity(intent);
						}
					});
				}
				if (picary.length > 1 && picary[1].length() > 0) {
					btn_image2.setVisibility(View.VISIBLE);
					btn_image2.setTag(httpadd + picary[1]);
					loadimage.addTask(httpadd + picary[1], btn_image2);
					btn_image2.setDrawingCacheEnabled(true);
					btn_image2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent();
							intent.setClass(JobTaskDoDetail.this, ZoomImage.class);
							Bitmap bitmap = loadimage.getBitmap(httpadd + picary[1]);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
							byte[] bitmapary = baos.toByteArray();
							intent.putExtra("imageAddress", bitmapary);
							startActivity(intent);
						}
					});
				}
				if (picary.length > 2 && picary[2].length() > 0) {
					btn_image3.setVisibility(View.VISIBLE);
					btn_image3.setTag(httpadd + picary[2]);
					loadimage.addTask(httpadd + picary[2], btn_image3);
					btn_image3.setDrawingCacheEnabled(true);
					btn_image3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent();
							intent.setClass(JobTaskDoDetail.this, ZoomImage.class);
							Bitmap bitmap = loadimage.getBitmap(httpadd + picary[2]);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
							byte[] bitmapary = baos.toByteArray();
							intent.putExtra("imageAddress", bitmapary);
							startActivity(intent);
						}
					});
				}
			} else {
				row2.setVisibility(View.GONE);
			}
		}
		// Runs after every addTask call has queued its URL, and is reached even when the request
		// returned no rows.
		loadimage.doTask();
	}
}
