/*
 * Uses the same layout and view handling as MeterInfo, but looks a record up by the id in the
 * Onlyid extra through the MeterInfo SOAP operation and submits through MeterReadingUpdate under
 * the key meterOnlyid. onCreate stores the user id and the extra, then runs loadtitle,
 * initControlers and loadData in that order. loadData fills the header fields from the first
 * returned row and uses canRead and Ds_sl to set which reading rows and whether the submit button
 * show. The click handler posts the three typed readings and closes the screen only on status "0".
 * Each call waits on a CountDownLatch of count one before reading the Soap result.
 */
package com.employee.sfpm.meter;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class MeterSearchInfo extends Activity {
	/**
	 * Filled from the Onlyid extra; both requests put it into a Hashtable, which rejects null
	 * values, so the extra is required.
	 */
	private String meterOnlyid;
	/**
	 * Stored user id read from kehu_info in onCreate, before any request is built.
	 */
	private String UserOnlyid;
	private TextView meterid, metername, metertype, meterarea, meterstate;
	private TableLayout row6;
	private TableRow trow1, trow2, trow3;
	private TextView row1ds1, row1ds2, row2ds1, row2ds2, row3ds1, row3ds2;
	private EditText row1ds3, row2ds3, row3ds3;
	private Button btn_post;
	/**
	 * Declared before onCreate and created when the activity is constructed, so it is non-null
	 * when initControlers attaches it; its callbacks do nothing.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meter_info_detail);
		// 输入法框加载时不立刻弹出输入法
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// This call overrides the one just above: the keyboard stays hidden on start, and the
		// window pans to keep the focused field visible.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		kehu_info kehuinfo = new kehu_info(this);
		UserOnlyid = kehuinfo.get_key("UserOnlyid");
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			meterOnlyid = extras.getString("Onlyid");
		}
		loadtitle();
		// initControlers must run before loadData, which hides row6 and btn_post and writes into
		// the row views.
		initControlers();
		loadData();
	}

	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);
		Title.setText("表具信息");
		barback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				MeterSearchInfo.this.finish();
			}
		});
		funcbtn.setVisibility(View.GONE);
	}

	private void initControlers() {
		meterid = (TextView) this.findViewById(R.id.meterid);
		metername = (TextView) this.findViewById(R.id.metername);
		metertype = (TextView) this.findViewById(R.id.metertype);
		meterarea = (TextView) this.findViewById(R.id.meterarea);
		meterstate = (TextView) this.findViewById(R.id.meterstate);

		row6 = (TableLayout) this.findViewById(R.id.row6);
		trow1 = (TableRow) this.findViewById(R.id.trow1);
		row1ds1 = (TextView) this.findViewById(R.id.row1ds1);
		row1ds2 = (TextView) this.findViewById(R.id.row1ds2);
		row1ds3 = (EditText) this.findViewById(R.id.row1ds3);
		// Each reading field uses the phone keypad; its raw text goes into the request without
		// parsing.
		row1ds3.setInputType(InputType.TYPE_CLASS_PHONE);
		row1ds3.addTextChangedListener(textWatcher);
		trow2 = (TableRow) this.findViewById(R.id.trow2);
		row2ds1 = (TextView) this.findViewById(R.id.row2ds1);
		row2ds2 = (TextView) this.findViewById(R.id.row2ds2);
		row2ds3 = (EditText) this.findViewById(R.id.row2ds3);
		row2ds3.setInputType(InputType.TYPE_CLASS_PHONE);
		row2ds3.addTextChangedListener(textWatcher);
		trow3 = (TableRow) this.findViewById(R.id.trow3);
		row3ds1 = (TextView) this.findViewById(R.id.row3ds1);
		row3ds2 = (TextView) this.findViewById(R.id.row3ds2);
		row3ds3 = (EditText) this.findViewById(R.id.row3ds3);
		row3ds3.setInputType(InputType.TYPE_CLASS_PHONE);
		row3ds3.addTextChangedListener(textWatcher);

		btn_post = (Button) this.findViewById(R.id.btn_post);
		btn_post.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// All three readings are sent even when loadData hid some rows; a hidden row
				// contributes its field's current text.
				CountDownLatch latch1 = new CountDownLatch(1);
				Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
				csvmap1.put("meterOnlyid", meterOnlyid);
				csvmap1.put("userOnlyid", UserOnlyid);
				csvmap1.put("reading1", row1ds3.getText().toString());
				csvmap1.put("reading2", row2ds3.getText().toString());
				csvmap1.put("reading3", row3ds3.getText().toString());
				Soap soapaction1 = new Soap(MeterSearchInfo.this,
						"MeterReadingUpdate",
						CommonClass.soapStringFromHashTable(csvmap1), latch1);
				soapaction1.start();
				try {
					// After an interruption the stack trace is printed and execution carries on to
					// getresult without retrying.
					latch1.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Hashtable<String, String> getErrDes1 = CommonClass
						.getErrFromSparseArray(soapaction1.getresult());
				// Anything other than exactly "0", a null status included, is treated as an error;
				// the describing text is shown and the activity stays open.
				if (!"0".equals(getErrDes1.get("status"))) {
					Toast.makeText(MeterSearchInfo.this.getApplicationContext(),
							getErrDes1.get("describing"), Toast.LENGTH_SHORT)
							.show();
				} else {
					// On success the toast goes through the application context, so it outlives
					// this activity, which finish then ends.
					Toast.makeText(MeterSearchInfo.this.getApplicationContext(),
							"提交成功", Toast.LENGTH_SHORT).show();
					MeterSearchInfo.this.finish();
				}
			}
		});
	}

	/**
	 * Loads the record and sets which parts of the form are shown; the result is read only after
	 * the latch is released.
	 */
	private void loadData() {
		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("meterOnlyid", meterOnlyid);
		// The user id key here is spelled UserOnlyid, while the submit map uses userOnlyid. The
		// two maps are built separately, and Hashtable keys are case-sensitive.
		csvmap1.put("UserOnlyid", UserOnlyid);
		Soap soapaction1 = new Soap(MeterSearchInfo.this, "MeterInfo",
				CommonClass.soapStringFromHashTable(csvmap1), latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		List<Hashtable<String, String>> listItem2 = CommonClass
				.getRowsFromSparseArray(soapaction1.getresult());
		// Every displayed value comes from the first row of the result list only. With no row
		// (an id that is not a meter) nothing is shown and nothing can be submitted.
		if (listItem2.isEmpty()) {
			row6.setVisibility(View.GONE);
			btn_post.setVisibility(View.GONE);
			return;
		}
		meterid.setText(listItem2.get(0).get("Bh").toString());
		metername.setText(listItem2.get(0).get("Mc").toString());
		metertype.setText(listItem2.get(0).get("Lx").toString());
		meterarea.setText(listItem2.get(0).get("Sbcs").toString());
		meterstate.setText(listItem2.get(0).get("Cbrq").toString());

		// Only canRead equal to "1" keeps the reading table; Ds_sl then shows one, two or three
		// rows.
		if ("1".equals(listItem2.get(0).get("canRead").toString())) {
			if ("1".equals(listItem2.get(0).get("Ds_sl").toString())) {
				trow1.setVisibility(View.VISIBLE);
				trow2.setVisibility(View.GONE);
				trow3.setVisibility(View.GONE);
				row1ds1.setText("1");
				row1ds2.setText(listItem2.get(0).get("ds1").toString());

			} else if ("2".equals(listItem2.get(0).get("Ds_sl").toString())) {
				trow1.setVisibility(View.VISIBLE);
				trow2.setVisibility(View.VISIBLE);
				trow3.setVisibility(View.GONE);
				row1ds1.setText("1");
				row1ds2.setText(listItem2.get(0).get("ds1").toString());
				row2ds1.setText("2");
				row2ds2.setText(listItem2.get(0).get("ds2").toString());
			} else if ("3".equals(listItem2.get(0).get("Ds_sl").toString())) {
				trow1.setVisibility(View.VISIBLE);
				trow2.setVisibility(View.VISIBLE);
				trow3.setVisibility(View.VISIBLE);
				row1ds1.setText("1");
				row1ds2.setText(listItem2.get(0).get("ds1").toString());
				row2ds1.setText("2");
				row2ds2.setText(listItem2.get(0).get("ds2").toString());
				row3ds1.setText("3");
				row3ds2.setText(listItem2.get(0).get("ds3").toString());
			} else {
				// For any other Ds_sl all rows are hidden, but the table and the submit button
				// remain, so pressing it still sends the three fields.
				trow1.setVisibility(View.GONE);
				trow2.setVisibility(View.GONE);
				trow3.setVisibility(View.GONE);
			}
		} else {
			// When canRead is not "1", the reading table and the button are removed, and only the
			// header values remain.
			row6.setVisibility(View.GONE);
			btn_post.setVisibility(View.GONE);
		}
	}

}
