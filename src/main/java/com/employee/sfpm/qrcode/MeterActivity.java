/*
 * Scanner for meter reading. onCreate reads the stored user onlyid and the "meterSheetOnlyid"
 * extra, and a decoded code is sent with both to the "QRScanMeterRecord" web service. This thread
 * waits on a CountDownLatch for the Soap thread, then reads status and rows from its result.
 * Status "0" opens the meter info screen for the returned record and closes the scanner; any other
 * status shows the server's description and restarts decoding 2 s later for another try.
 */
package com.employee.sfpm.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.employee.sfpm.meter.MeterInfo;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;
import com.google.zxing.Result;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class MeterActivity extends CaptureActivity implements SurfaceHolder.Callback {
	private String UserOnlyid;// 用户onlyid
	private String meterSheetOnlyid;// 抄表单onlyid

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 得到客户onlyid */
		kehu_info mykehu_info = new kehu_info(MeterActivity.this);
		UserOnlyid = mykehu_info.get_key("UserOnlyid");// userOnlyid
		// 传入值
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			if (!(extras.getString("meterSheetOnlyid") == null)) {
				meterSheetOnlyid = extras.getString("meterSheetOnlyid").toString();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void handleDecode(Result obj, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		String scanOnlyid = obj.getText();// 当前扫描二维码内容

		/* 检验本次二维码有效性 */
		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("scanOnlyid", scanOnlyid);
		// Hashtable rejects null values, so both the sheet id from the extra and the stored user
		// id must be set before a scan.
		csvmap1.put("meterSheetOnlyid", meterSheetOnlyid);
		csvmap1.put("userOnlyid", UserOnlyid);

		// 开启线程访问webservice
		Soap soapaction1 = new Soap(MeterActivity.this, "QRScanMeterRecord", CommonClass.soapStringFromHashTable(csvmap1),
				latch1);
		soapaction1.start();

		try {
			// await returns once the latch reaches zero; if interrupted it only logs, and the code
			// goes on to read whatever result the Soap object holds.
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		SparseArray<String[]> result1 = soapaction1.getresult();
		Hashtable<String, String> getErrDes = CommonClass.getErrFromSparseArray(result1);
		// Putting the literal "0" first also treats a missing status as failure.
		if (!"0".equals(getErrDes.get("status"))) {
			Toast.makeText(getApplicationContext(), getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
			// 延迟2s后重新开始扫描
			if (handler != null) {
				// If the inherited handler is null, nothing is scheduled and decoding is not
				// restarted here.
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						handler.restartPreviewAndDecode();
					}
				}, 2000);
			}
		} else {
			String meterRecordOnlyid = null;
			List<Hashtable<String, String>> LoginRow = CommonClass.getRowsFromSparseArray(result1);
			Hashtable<String, String> LoginTabRow = new Hashtable<String, String>();
			// Only the first returned row is used; its "recorderOnlyid" becomes the "Onlyid" extra
			// for MeterInfo.
			LoginTabRow = LoginRow.get(0);
			meterRecordOnlyid = LoginTabRow.get("recorderOnlyid").toString();
			Intent mainIntent = new Intent(MeterActivity.this, MeterInfo.class);
			mainIntent.putExtra("Onlyid", meterRecordOnlyid);
			startActivity(mainIntent);
			finish();
		}
	}
}
