/*
 * Shows one record fetched by the id in the Onlyid extra and lets the user type up to three
 * readings and send them back. onCreate reads the stored user id and the extra, then sets up the
 * title bar and the views, and finally calls loadData. loadData calls the MeterRecorderInfo SOAP
 * operation and fills the views from the first returned row. The submit button sends both ids and
 * the three typed values through MeterRecorderUpdate, and closes the screen when the reply status
 * is "0". Both calls wait on a CountDownLatch of count one before reading the Soap result.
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

public class MeterInfo extends Activity {
	/**
	 * Id taken from the Onlyid extra and sent as recorderOnlyid by both the load call and the
	 * submit call; it stays null when the intent has no extras.
	 */
	private String recorderOnlyid;
	/**
	 * Read once in onCreate from kehu_info under the key UserOnlyid, and sent as userOnlyid with
	 * every request.
	 */
	private String UserOnlyid ;
	private TextView meterid, metername, metertype, meterarea, meterstate;
	/**
	 * Holds the reading rows; it is hidden together with btn_post when no row comes back or
	 * canRead is not "1".
	 */
	private TableLayout row6;
	private TableRow trow1, trow2, trow3;
	/**
	 * In each row the first TextView gets the row number, the second gets the matching ds value
	 * from the reply, and the EditText holds the value to submit.
	 */
	private TextView row1ds1, row1ds2, row2ds1, row2ds2, row3ds1, row3ds2;
	private EditText row1ds3, row2ds3, row3ds3;
	private Button btn_post;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meter_info_detail);

		// 输入法框加载时不立刻弹出输入法
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// setSoftInputMode replaces the mode rather than adding to it, so this call is the one in
		// effect. It keeps the keyboard hidden on start and pans the window so the focused field
		// stays in view.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		kehu_info kehuinfo = new kehu_info(this);
		UserOnlyid = kehuinfo.get_key("UserOnlyid");

		// The intent is expected to carry Onlyid, because csvmap1 in both requests is a Hashtable,
		// and Hashtable does not accept null values.
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			recorderOnlyid = extras.getString("Onlyid");
		}
		// The order matters: loadData writes to the views and hides row6 and btn_post, so
		// initControlers must have found them first.
		loadtitle();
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
				MeterInfo.this.finish();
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
		// Phone input gives a dial-pad style keyboard; the text is sent exactly as typed.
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
				// The request reads all three EditTexts, including rows that loadData hid, so a
				// hidden row sends whatever text its field currently holds.
				CountDownLatch latch1 = new CountDownLatch(1);
				Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
				csvmap1.put("recorderOnlyid", recorderOnlyid);
				csvmap1.put("userOnlyid", UserOnlyid);
				csvmap1.put("reading1", row1ds3.getText().toString());
				csvmap1.put("reading2", row2ds3.getText().toString());
				csvmap1.put("reading3", row3ds3.getText().toString());
				Soap soapaction1 = new Soap(MeterInfo.this,
						"MeterRecorderUpdate",
						CommonClass.soapStringFromHashTable(csvmap1), latch1);
				soapaction1.start();
				try {
					// await returns only once the latch reaches zero; after an interruption the
					// trace is printed and the result is read anyway.
					latch1.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Hashtable<String, String> getErrDes1 = CommonClass
						.getErrFromSparseArray(soapaction1.getresult());
				// Only the exact status "0" counts as success. Any other value, including a
				// missing status, shows the describing text and keeps the screen open, so the user
				// can correct the values and submit again.
				if (!"0".equals(getErrDes1.get("status"))) {
					Toast.makeText(MeterInfo.this.getApplicationContext(),
							getErrDes1.get("describing"), Toast.LENGTH_SHORT)
							.show();
				} else {
					// The toast uses the application context, so it still appears after finish
					// ends this activity.
					Toast.makeText(MeterInfo.this.getApplicationContext(),
							"提交成功", Toast.LENGTH_SHORT).show();
					MeterInfo.this.finish();
				}
			}
		});
	}

	/**
	 * Decides which parts of the form are usable. canRead must be "1" for the reading table and
	 * the button to stay visible, and Ds_sl then picks how many reading rows are shown.
	 */
	private void loadData() {
		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("recorderOnlyid", recorderOnlyid);
		csvmap1.put("userOnlyid", UserOnlyid);
		Soap soapaction1 = new Soap(MeterInfo.this,
				"MeterRecorderInfo", CommonClass.soapStringFromHashTable(csvmap1),
				latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		List<Hashtable<String, String>> listItem2 = CommonClass
				.getRowsFromSparseArray(soapaction1.getresult());
		// Only the first returned row is used for every field below. With no row (a call that
		// failed) nothing is shown and nothing can be submitted.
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

		// Example: with canRead "1" and Ds_sl "2", rows 1 and 2 show the labels "1" and "2" with
		// ds1 and ds2, and row 3 is hidden.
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
				// When Ds_sl is anything other than "1", "2" or "3", all three rows are hidden,
				// but row6 and the submit button stay visible.
				trow1.setVisibility(View.GONE);
				trow2.setVisibility(View.GONE);
				trow3.setVisibility(View.GONE);
			}
		} else {
			// A canRead other than "1" leaves only the five header fields on screen.
			row6.setVisibility(View.GONE);
			btn_post.setVisibility(View.GONE);
		}
	}

	/**
	 * The field initializer runs when the activity is constructed, so the watcher is already set
	 * when initControlers attaches it. All three callbacks have empty bodies, so typed values are
	 * read only when the button is pressed.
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

}
