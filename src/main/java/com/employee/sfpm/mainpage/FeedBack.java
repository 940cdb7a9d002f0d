/*
 * Collects free-text feedback, shows how many of 400 characters are left as the user types, and on
 * submit sends the text with the stored user id through a SOAP call named InsertFeedBack. The
 * submit handler waits on a CountDownLatch until the Soap worker signals, then reads the result's
 * status and description to choose the toast. Rest_Length is shared state: the text watcher writes
 * it and the submit handler reads it to decide whether to send.
 */
package com.employee.sfpm.mainpage;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class FeedBack extends Activity implements View.OnClickListener,
		View.OnTouchListener {

	private Button bttj;
	/**
	 * Used only for the counter: Rest_Length is 400 minus the current length, so it turns negative
	 * whenever the text is longer than 400.
	 */
	private int MAX_LENGTH = 400;
	/**
	 * Starts at 400 so an untouched field counts as empty for the submit check.
	 */
	Integer Rest_Length = MAX_LENGTH;
	EditText edit;
	TextView tv;
	String useronlyid = "";

	List<Map<String, Object>> AdvLst = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);
		kehu_info mcustomerobj = new kehu_info(this);
		// The user id is read once here and sent with every submission.
		useronlyid = mcustomerobj.get_key("UserOnlyid");
		// 标题栏设置
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		TextView bartitle = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		bartitle.setText("用户反馈");
		barback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		bttj = (Button) this.findViewById(R.id.button1);
		edit = (EditText) this.findViewById(R.id.weight);
		tv = (TextView) findViewById(R.id.ftextView1);

		TextWatcher watcher = new TextWatcher() {// 输入变化时显示剩余字数
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Recomputed from the whole text rather than from before/count, e.g. 12 characters
				// gives 388.
				Rest_Length = MAX_LENGTH - edit.getText().length();
				tv.setText(Rest_Length.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
		};

		edit.addTextChangedListener(watcher);

		bttj.setOnClickListener(new Button.OnClickListener() { // 为提交按钮添加点击事件

					public void onClick(View v) {
						// Above 395 means 0 to 4 characters were typed (e.g. 3 characters leaves
						// 397), so nothing is sent.
						if (Rest_Length > 395 && Rest_Length != 0) {
							Toast tst = Toast.makeText(
									getApplicationContext(), "少于5个字，提交失败",
									Toast.LENGTH_SHORT);
							tst.show();
						} else if (Rest_Length >= 0 && Rest_Length <= 395) {
							edit = (EditText) findViewById(R.id.weight);
							// Reached for 5 to 400 characters. With more than 400 characters
							// Rest_Length is negative, neither branch runs, and the click does
							// nothing.
							String editText1 = edit.getText().toString();

							// Count of one, handed to Soap and awaited below so the result is read
							// only after the call has signalled.
							CountDownLatch signal = new CountDownLatch(1);
							Hashtable tjmap = new Hashtable();
							tjmap.put("Feedbackinfo", editText1);
							tjmap.put("UserOnlyid", useronlyid);

							Soap soapaction = new Soap(FeedBack.this,
									"InsertFeedBack",
									CommonClass.soapStringFromHashTable(tjmap),
									signal);
							soapaction.start();
							try {
								// Blocks the click handler's thread until the latch reaches zero.
								// An interrupt is only logged, and the result is read anyway.
								signal.await();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							Hashtable<String, String> getErrDes = CommonClass
									.getErrFromSparseArray(soapaction.getresult());

							// Any status other than "0", including a missing one, shows the
							// server's description. "0" confirms and clears the box, which through
							// the watcher resets the counter to 400.
							if (!"0".equals(getErrDes.get("status"))) {
								Toast.makeText(getApplicationContext(),
										getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
							} else {
								Toast tst = Toast.makeText(getApplicationContext(),
										"提交成功", Toast.LENGTH_SHORT);
								tst.show();
								edit.setText("");
							}
						}
					}
				});

	}

	/**
	 * These interface callbacks are empty; the back and submit buttons use their own anonymous
	 * listeners.
	 */
	@Override
	public void onClick(View arg0) {

	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}

}
