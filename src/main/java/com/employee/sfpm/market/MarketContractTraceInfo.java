/*
 * Collects one new visit record for a contract and submits it through the InsertTraceRecordInfo
 * SOAP call. On creation it fetches the participant list and the visit-type list with blocking
 * SOAP calls, then binds the form rows, then fills the date with today. Tapping a row opens one of
 * three dialogs: a multi-choice participant dialog, a single-choice type dialog, or a date picker
 * reached through a Handler message. Each choice writes both the visible text and a hidden id
 * field. The submit button checks that the type, participants and description are set, posts the
 * form, and closes the screen when the reply status is "0".
 */
package com.employee.sfpm.market;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.common.MyDialog;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class MarketContractTraceInfo extends Activity {

	private TableRow tracetimeselect;
	private TableRow tracetypeselect;
	private TableRow tracerselect;
	private TextView tracer;
	private TextView tracetype;
	private TextView tracetime;
	private TextView tarcedescribe;
	private Button btnpost;
	/**
	 * Stays null when the intent has no extras, and is then sent as an empty string with the record.
	 */
	private String ContractOnlyid;
	private String UserOnlyid;
	/**
	 * Row 0 holds the type ids and row 1 the names shown in the dialog, both indexed by the dialog
	 * position.
	 */
	private String[][] tracetypelist;
	/**
	 * Stays empty until a type row is tapped, and submission is refused while it is empty.
	 */
	private String tracetypeonlyid = "";
	/**
	 * Uses the same two-row layout as tracetypelist, for participants; selected holds one checked
	 * flag per column, so ticks are kept between openings of the dialog.
	 */
	private String[][] tracerlist;
	private boolean[] selected;
	/**
	 * Holds the joined ids of the checked participants, rebuilt on each confirm; an empty value
	 * blocks submission.
	 */
	private String traceronlyid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_contract_trace_info);
		kehu_info kf = new kehu_info(this);
		UserOnlyid = kf.get_key("UserOnlyid");

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			ContractOnlyid = bundle.getString("onlyid");
		}
		// The two lists load before the views are bound so the dialogs have data. setDate runs
		// last because updateDateDisplay writes into tracetime, which loaddata assigns; called
		// earlier it would hit a null view.
		inittracerList();
		initservicetypeList();
		loadtitle();
		loaddata();
		setDate();
	}

	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);

		Title.setText("新增拜访记录");
		barback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		funcbtn.setVisibility(View.GONE);
	}

	private void inittracerList() {
		CountDownLatch signal1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		Soap Action1 = new Soap(this, "GetMarketHrmDropdownList",
				CommonClass.soapStringFromHashTable(csvmap1), signal1);
		Action1.start();
		try {
			// Waits on the latch handed to the Soap worker, so onCreate goes on only after the
			// reply arrives; an interrupt is just logged and the result is read anyway.
			signal1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		List<Hashtable<String, String>> Results = CommonClass
				.getRowsFromSparseArray(Action1.getresult());

		// Both arrays are sized from the reply's row count, so an empty reply gives a dialog with
		// no choices.
		tracerlist = new String[2][Results.size()];
		selected = new boolean[Results.size()];

		for (int i = 0; i < Results.size(); i++) {

			Hashtable<String, String> Result = Results.get(i);
			// Calling toString on a missing key throws, so every row must carry both Onlyid and
			// Name.
			tracerlist[0][i] = Result.get("Onlyid").toString();
			tracerlist[1][i] = Result.get("Name").toString();
			selected[i] = false;
		}
	}

	private void initservicetypeList() {
		CountDownLatch signal1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		Soap Action1 = new Soap(this, "GetTraceType",
				CommonClass.soapStringFromHashTable(csvmap1), signal1);
		Action1.start();
		try {
			signal1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		List<Hashtable<String, String>> Results = CommonClass
				.getRowsFromSparseArray(Action1.getresult());

		tracetypelist = new String[2][Results.size()];
		for (int i = 0; i < Results.size(); i++) {

			Hashtable<String, String> Result = Results.get(i);
			tracetypelist[1][i] = Result.get("Name").toString();
			tracetypelist[0][i] = Result.get("Onlyid").toString();

		}
	}

	/**
	 * These hold the chosen visit day; mMonth is zero-based, as in Calendar.
	 */
	private int mYear;

	private int mMonth;

	private int mDay;

	private static final int SHOW_DATAPICK = 0;

	private static final int DATE_DIALOG_ID = 1;

	/**
	 * Seeds the date with the device's current day, so a record can be posted without opening the
	 * picker.
	 */
	private void setDate() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		updateDateDisplay();
	}

	private void updateDateDisplay() {

		// Adds one to the zero-based month and pads month and day to two digits. For example,
		// month index 2 and day 5 become 03 and 05 in the year-month-day text sent as TraceTime.
		tracetime
				.setText(new StringBuilder()
						.append(mYear)
						.append("-")
						.append(
								(mMonth + 1) < 10 ? "0" + (mMonth + 1)
										: (mMonth + 1))
						.append("-")
						.append((mDay < 10) ? "0" + mDay : mDay));
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};
	/**
	 * Row clicks post SHOW_DATAPICK here, and the handler then opens the activity-managed date
	 * dialog.
	 */
	Handler dateandtimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;
			}
		}
	};

	/**
	 * The activity builds this dialog once per id. onPrepareDialog then resets it to the stored
	 * date before each show, so reopening shows the last pick.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:

			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;

		default:
			break;
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:

			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		default:
			break;
		}
	}

	private void loaddata() {
		tracer = (TextView) findViewById(R.id.tracer);
		tracetype = (TextView) findViewById(R.id.tracetype);
		tracetime = (TextView) findViewById(R.id.tracetime);
		tarcedescribe = (TextView) findViewById(R.id.tarcedescribe);
		tracerselect = (TableRow) findViewById(R.id.tableRow3);
		tracetypeselect = (TableRow) findViewById(R.id.tableRow2);
		tracetimeselect = (TableRow) findViewById(R.id.tableRow1);
		btnpost = (Button) findViewById(R.id.btnpost);
		// The participant row opens the multi-choice dialog, which rebuilds both tracer and
		// traceronlyid on confirm.
		tracerselect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogMoreChoice();
			}

		});
		tracetypeselect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Row 0 is shown checked, but tracetypeonlyid is set only when a row is actually
				// tapped, so confirming the default without tapping leaves the type unset.
				Dialog dialog = new MyDialog.Builder(
						MarketContractTraceInfo.this)
				.setTitle("请选择")
				.setSingleChoiceItems(tracetypelist[1], 0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								tracetypeonlyid = tracetypelist[0][which];
								tracetype.setText(tracetypelist[1][which]);
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).listcreate();
				dialog.show();

			}

		});
		tracetimeselect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message m = new Message();
				m.what = SHOW_DATAPICK;
				dateandtimeHandler.sendMessage(m);

			}

		});

		btnpost.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in the order type, participants, description; the first empty one
				// shows its prompt and stops the post.
				if (tracetypeonlyid.length() <= 0) {
					Toast.makeText(getApplicationContext(), "请选择拜访类型",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (traceronlyid.length() <= 0) {
					Toast.makeText(getApplicationContext(), "请填写参与人",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (tarcedescribe.getText().length() <= 0) {
					Toast.makeText(getApplicationContext(), "请填写拜访内容",
							Toast.LENGTH_SHORT).show();
					return;
				}
				CountDownLatch signal = new CountDownLatch(1);
				Hashtable<String, String> csvmap = new Hashtable<String, String>();
				// A missing contract id, when the intent had no extras, goes out as an empty
				// string.
				csvmap.put("ContractOnlyid", ContractOnlyid == null ? "" : ContractOnlyid);
				csvmap.put("UserOnlyid", UserOnlyid);
				csvmap.put("Tracer", traceronlyid);
				csvmap.put("TraceType", tracetypeonlyid);
				csvmap.put("TraceTime", tracetime.getText().toString());
				csvmap.put("TraceSituation", tarcedescribe.getText().toString());

				Soap Action1 = new Soap(MarketContractTraceInfo.this,
						"InsertTraceRecordInfo",
						CommonClass.soapStringFromHashTable(csvmap), signal);
				Action1.start();
				try {
					// Blocks the click handler until the insert reply comes back, so the status
					// check below sees the finished result.
					signal.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Hashtable<String, String> Result = CommonClass
						.getErrFromSparseArray(Action1.getresult());
				// Any status other than "0", including a missing one, shows the server's
				// describing text and keeps the form open for another try.
				if (!"0".equals(Result.get("status"))) {

					Toast.makeText(getApplicationContext(),
							Result.get("describing"), Toast.LENGTH_SHORT)
							.show();

				} else {
					Toast.makeText(getApplicationContext(), "提交成功",
							Toast.LENGTH_SHORT).show();
					finish();
				}

			}

		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.market_project_trace_info, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();



		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void dialogMoreChoice() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("参与人选择");
		// The shared selected array is passed in and updated on every tick, so checks persist
		// across openings even if the dialog is dismissed without confirming.
		builder.setMultiChoiceItems(tracerlist[1], selected,
				new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						selected[which] = isChecked;
					}
				});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						String ret = "";
						String onlyid = "";
						// Walks the flags in list order, joining the checked names for display and
						// the matching ids into traceronlyid; with nothing checked, both become
						// empty.
						for (int i = 0; i < selected.length; i++) {
							if (selected[i]) {
								if (ret != "") {
									ret += ",";
								}
								ret += tracerlist[1][i];
								if (onlyid != "") {
									onlyid += "，";
								}
								onlyid += tracerlist[0][i];
							}
						}
						tracer.setText(ret);
						traceronlyid = onlyid;

					}
				});
		builder.create().show();

	}
}
