/*
 * Scanner for routine inspection points that tries local offline data first and the server second.
 * A decoded text longer than 20 characters is looked up as a room onlyid, a shorter one as a mac,
 * and a non-empty match opens the offline point screen with its recorder onlyid. Otherwise the
 * text, the "routineTaskOnlyid" extra and the stored user id go to the "QRScanRoutineRecord" web
 * service, waited on through a CountDownLatch. Status "0" opens the online point screen for the
 * first returned row; any other status shows the description and restarts decoding after 2 s.
 */
package com.employee.sfpm.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.employee.sfpm.common.RoutineDataOffline;
import com.employee.sfpm.routine.RoutineInfoNew;
import com.employee.sfpm.routine.RoutineInfoOffline;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;
import com.google.zxing.Result;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class RoutineActivity extends CaptureActivity implements SurfaceHolder.Callback {
	/**
	 * Request codes passed to startActivityForResult, one for the offline record screen and one
	 * for the online one.
	 */
	private static final int OFFLINE = 1002;
	private static final int ONLINE = 1001;
	private String UserOnlyid;// 用户onlyid
	private String routineTaskOnlyid;// 作业onlyid

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 得到客户onlyid */
		kehu_info mykehu_info = new kehu_info(RoutineActivity.this);
		UserOnlyid = mykehu_info.get_key("UserOnlyid");// userOnlyid

		// 传入值
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			if (!(extras.getString("routineTaskOnlyid") == null)) {
				routineTaskOnlyid = extras.getString("routineTaskOnlyid").toString();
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

		String scanOnlyid = obj.getText();
		Hashtable<String, String> RP = null;
		/* 获取离线用数据判定 */
		if (scanOnlyid.length() > 20) {
			// 长内容按房间onlyid查询
			RP = RoutineDataOffline.getRoutinePoint(RoutineActivity.this, "roomOnlyid", scanOnlyid);
		} else {
			// 短内容按mac查询
			RP = RoutineDataOffline.getRoutinePoint(RoutineActivity.this, "mac", scanOnlyid);
		}
		// An empty table means no offline record matched this code, so the server is asked
		// instead.
		if (RP.size() > 0) {/* 离线 */
			String recorderOnlyid = null;
			recorderOnlyid = RP.get("recorderOnlyid").toString();

			Intent mainIntent = new Intent(RoutineActivity.this, RoutineInfoOffline.class);
			mainIntent.putExtra("Onlyid", recorderOnlyid);
			/* 带回返回值 */
			startActivityForResult(mainIntent, OFFLINE);
			finish();
		} else {/* 在线 */
			/* 检验本次二维码有效性 */
			CountDownLatch latch1 = new CountDownLatch(1);
			// Hashtable rejects null values, so the task id extra and the stored user id must both
			// be present before the online path runs.
			Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
			csvmap1.put("scanOnlyid", scanOnlyid);
			csvmap1.put("routineTaskOnlyid", routineTaskOnlyid);
			csvmap1.put("userOnlyid", UserOnlyid);

			Soap soapaction1 = new Soap(RoutineActivity.this, "QRScanRoutineRecord",
					CommonClass.soapStringFromHashTable(csvmap1), latch1);
			soapaction1.start();

			try {
				latch1.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			SparseArray<String[]> result1 = soapaction1.getresult();
			Hashtable<String, String> getErrDes = CommonClass.getErrFromSparseArray(result1);
			// A missing status also counts as failure, because the literal is on the left.
			if (!"0".equals(getErrDes.get("status"))) {
				Toast.makeText(getApplicationContext(), getErrDes.get("describing"), Toast.LENGTH_SHORT).show();
				// 延迟2s后重新开始扫描
				if (handler != null) {
					Handler mHandler = new Handler();
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							handler.restartPreviewAndDecode();
						}
					}, 2000);
				}
			} else {
				List<Hashtable<String, String>> LoginRow = CommonClass.getRowsFromSparseArray(result1);
				Hashtable<String, String> LoginTabRow = new Hashtable<String, String>();
				LoginTabRow = LoginRow.get(0);
				String recorderOnlyid = null;
				recorderOnlyid = LoginTabRow.get("recorderOnlyid").toString();

				Intent mainIntent = new Intent(RoutineActivity.this, RoutineInfoNew.class);
				mainIntent.putExtra("Onlyid", recorderOnlyid);
				/* 带回返回值 */
				startActivityForResult(mainIntent, ONLINE);
				finish();
			}
		}

	}
}
