/*
 * Online inspection-record screen for one point, keyed by the "Onlyid" extra. onCreate loads the
 * point, its subject items, their dropdown options, service types and workers through blocking
 * SOAP calls. It then builds one input row per subject item. The submit button uploads each photo
 * first, then sends RoutineRecordSave and, if there are items, saveRoutineRecordSubjectItem. Only
 * on success does it set RESULT_OK and finish. The protected members (loaddata, options, save, the
 * lists) are what RoutineInfoOffline overrides or fills to run the same screen from device
 * storage.
 */
package com.employee.sfpm.routine;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.common.MyDialog;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * The record of one inspection point, online (extra "Onlyid" = recorderOnlyid; opened from the
 * sheet or its scanner): normal or abnormal (an abnormal point is reported to a service type and
 * a worker), photos, and the point's subject items. 提交 saves it on the server (ImageUpload per
 * photo, RoutineRecordSave, saveRoutineRecordSubjectItem) and returns RESULT_OK, so the sheet
 * reloads. RoutineInfoOffline keeps the same record on the device.
 */
public class RoutineInfoNew extends Activity {
	/**
	 * Request code for the camera intent, matched in onActivityResult.
	 */
	private static final int CAMERA = 1;
	protected String RecorderOnlyid;
	protected String UserOnlyid;
	/** The point: roomName; online also routineTaskOnlyid. */
	protected Hashtable<String, String> point = new Hashtable<String, String>();
	/** This point's subject items: subjectOnlyid, subjectName, subjectType ("2" = picked). */
	protected List<Hashtable<String, String>> subjects = new ArrayList<Hashtable<String, String>>();
	/** servicetypeonlyid, servicetypename / workeronlyid, workername. */
	protected List<Hashtable<String, String>> serviceTypes = new ArrayList<Hashtable<String, String>>();
	protected List<Hashtable<String, String>> workers = new ArrayList<Hashtable<String, String>>();
	/**
	 * Option rows for every subject item of the task; options() filters them per subject.
	 */
	private List<Hashtable<String, String>> dropdown = new ArrayList<Hashtable<String, String>>();
	protected List<Bitmap> photos = new ArrayList<Bitmap>();
	/**
	 * Parallel to subjects: values.get(i) is the input built for subjects.get(i), and submit pairs
	 * them by index.
	 */
	private List<TextView> values = new ArrayList<TextView>();
	private CheckBox repair;
	private TextView servicetypeonlyid, workeronlyid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_routine_info_new);
		UserOnlyid = new kehu_info(this).get_key("UserOnlyid");
		RecorderOnlyid = getIntent().getStringExtra("Onlyid");
		// Order matters: show() builds its rows and pickers from the lists that loaddata() fills.
		loadtitle();
		loaddata();
		show();
	}

	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		((TextView) titleBar.findViewById(R.id.bartitle)).setText("巡检记录");
		titleBar.findViewById(R.id.barback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);
		funcbtn.setText("提交");
		funcbtn.setVisibility(View.VISIBLE);
		funcbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/** Reads the point, its subject items and the pickers' lists from the server. */
	protected void loaddata() {
		List<Hashtable<String, String>> rows = rows("RoutineRecordInfo", "recorderOnlyid", RecorderOnlyid);
		// No record for this id: submit is hidden and the point, subject items and lists stay
		// empty.
		if (rows.size() == 0) {
			findViewById(R.id.funcbtn).setVisibility(View.GONE);
			return;
		}
		point = rows.get(0);
		String task = point.get("routineTaskOnlyid");
		// The call returns the items of the whole task; only those tagged with this record's id
		// are kept.
		for (Hashtable<String, String> row : rows("getOfflineRoutineTaskSubjectItems", "routineTaskOnlyid", task)) {
			if (RecorderOnlyid.equals(row.get("recorderOnlyid"))) {
				subjects.add(row);
			}
		}
		dropdown = rows("getOfflineRoutineTaskSubjectItemDropDown", "routineTaskOnlyid", task);
		serviceTypes = rows("RoutineServiceTypeOffLineList", "RoutineTaskOnlyid", task);
		workers = rows("RoutineProjectUserOfflineList", "RoutineTaskOnlyid", task);
	}

	/** The values a picked subject item offers (itemName). */
	protected List<Hashtable<String, String>> options(String subjectOnlyid) {
		List<Hashtable<String, String>> list = new ArrayList<Hashtable<String, String>>();
		for (Hashtable<String, String> row : dropdown) {
			if (subjectOnlyid.equals(row.get("subjectOnlyid"))) {
				list.add(row);
			}
		}
		return list;
	}

	private void show() {
		((TextView) findViewById(R.id.pointname)).setText(point.get("roomName"));
		final View tableRow11 = findViewById(R.id.tableRow11);
		repair = (CheckBox) findViewById(R.id.repair);
		repair.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The service-type and worker row shows only while the point is marked abnormal.
				tableRow11.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}
		});
		servicetypeonlyid = (TextView) findViewById(R.id.servicetypeonlyid);
		workeronlyid = (TextView) findViewById(R.id.workeronlyid);
		// Picker fills the visible text with the name and the hidden id view with the id, which
		// submit reads.
		picker((TextView) findViewById(R.id.responsetype), servicetypeonlyid, serviceTypes, "servicetypename",
				"servicetypeonlyid");
		picker((TextView) findViewById(R.id.responsehrm), workeronlyid, workers, "workername", "workeronlyid");
		findViewById(R.id.buttonview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
			}
		});
		TableLayout table = (TableLayout) findViewById(R.id.RecordTable);
		for (Hashtable<String, String> subject : subjects) {
			TableRow row = new TableRow(this);
			TextView name = new TextView(this);
			name.setText(subject.get("subjectName"));
			row.addView(name);
			TextView value;
			// subjectType "2" becomes a picker whose value is the chosen itemName; any other type
			// is free text.
			if ("2".equals(subject.get("subjectType"))) {
				value = new TextView(this);
				value.setHint("请选择");
				picker(value, null, options(subject.get("subjectOnlyid")), "itemName", "itemName");
			} else {
				value = new EditText(this);
				value.setHint("请输入");
			}
			row.addView(value);
			values.add(value);
			table.addView(row);
		}
	}

	/** A tap on view lists the rows' names; the picked one's name shows, its id goes to idView. */
	private void picker(final TextView view, final TextView idView, final List<Hashtable<String, String>> list,
			final String nameKey, final String idKey) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Names are rebuilt on each tap from the list captured at setup.
				String[] names = new String[list.size()];
				for (int i = 0; i < names.length; i++) {
					names[i] = list.get(i).get(nameKey);
				}
				new MyDialog.Builder(RoutineInfoNew.this).setTitle("请选择")
						.setItems(names, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								view.setText(list.get(which).get(nameKey));
								if (idView != null) {
									idView.setText(list.get(which).get(idKey));
								}
							}
						}).setNegativeButton("取消", null).listcreate().show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CAMERA && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			Bitmap photo = (Bitmap) data.getExtras().get("data");
			photos.add(photo);
			((ImageView) findViewById(R.id.mimageView2)).setImageBitmap(photo);
		}
	}

	private void submit() {
		Hashtable<String, String> record = new Hashtable<String, String>();
		record.put("recorderOnlyid", RecorderOnlyid);
		record.put("userOnlyid", UserOnlyid);
		// abnormal is "1" or "0"; service type and worker are sent only when it is "1", otherwise
		// as empty strings.
		record.put("abnormal", repair.isChecked() ? "1" : "0");
		record.put("servicetypeonlyid", repair.isChecked() ? servicetypeonlyid.getText().toString() : "");
		record.put("workeronlyid", repair.isChecked() ? workeronlyid.getText().toString() : "");
		// Device time formatted with the pattern yyyy-MM-dd HH:mm:ss.
		record.put("checkTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		// one row: the items' ids and their values, each joined by ";"
		Hashtable<String, String> subject = new Hashtable<String, String>();
		// With no subject items the table stays empty, and save() skips the subject call.
		if (subjects.size() > 0) {
			String ids = "", texts = "";
			for (int i = 0; i < subjects.size(); i++) {
				// Example: items A and B with values "ok" and "" give ids "A;B" and values "ok;".
				ids += (i > 0 ? ";" : "") + subjects.get(i).get("subjectOnlyid");
				texts += (i > 0 ? ";" : "") + values.get(i).getText().toString();
			}
			subject.put("recorderOnlyid", RecorderOnlyid);
			subject.put("subjectOnlyid", ids);
			subject.put("subjectValue", texts);
		}
		// On failure the screen stays open with its inputs, so the user can submit again.
		if (save(record, subject)) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/** Sends the record (photos first) and its subject items; false when the server refuses. */
	protected boolean save(Hashtable<String, String> record, Hashtable<String, String> subject) {
		String checkPic = "";
		for (Bitmap photo : photos) {
			// The upload writes its address to the static Soap.imageAddress, so clearing it first
			// makes null after the wait mean this upload failed.
			Soap.imageAddress = null;
			// Soap counts the latch down when it finishes; await blocks here until then.
			CountDownLatch latch = new CountDownLatch(1);
			new Soap(this, photo, latch).start();
			try {
				latch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (Soap.imageAddress == null) {
				Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
				return false;
			}
			// the server path: what follows "upfile/", as the sheet's offline upload keeps it
			checkPic += (checkPic.length() > 0 ? ";" : "")
					+ Soap.imageAddress.substring(Soap.imageAddress.indexOf("upfile/") + 7);
		}
		record.put("checkPic", checkPic);
		// Short-circuit: the subject items are sent only after the record is accepted.
		if (refused(call("RoutineRecordSave", record))
				|| (subject.size() > 0 && refused(call("saveRoutineRecordSubjectItem", subject)))) {
			return false;
		}
		Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
		return true;
	}

	private boolean refused(Soap soap) {
		Hashtable<String, String> err = CommonClass.getErrFromSparseArray(soap.getresult());
		// Only status "0" counts as accepted; any other value, or none, shows describing and
		// reports refusal.
		if (!"0".equals(err.get("status"))) {
			Toast.makeText(getApplicationContext(), err.get("describing"), Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	private List<Hashtable<String, String>> rows(String method, String key, String value) {
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put(key, value);
		// Single-parameter query: one key and value in, the parsed rows out.
		return CommonClass.getRowsFromSparseArray(call(method, csvmap).getresult());
	}

	/** One CommonInterFace call; waits for its answer. */
	private Soap call(String method, Hashtable<String, String> csvmap) {
		// Blocks the calling thread until the Soap thread counts down the latch, then returns the
		// finished call.
		CountDownLatch latch = new CountDownLatch(1);
		Soap soap = new Soap(this, method, CommonClass.soapStringFromHashTable(csvmap), latch);
		soap.start();
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return soap;
	}
}
