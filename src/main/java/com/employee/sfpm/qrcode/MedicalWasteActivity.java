/*
 * Scanner screen for medical waste barcodes. onCreate reads the stored "UserOnlyid" key, and a
 * decode resets the inherited inactivity timer, beeps, opens the receive screen and finishes so
 * the scanner is not left on the back stack.
 */
package com.employee.sfpm.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceHolder;

import com.employee.sfpm.medicalwaste.ReceiveMedicalWasteInfo;
import com.employee.sfpm.set.kehu_info;
import com.google.zxing.Result;

/**
 * Decoded text goes unchanged as the "BarCode" extra to the medical waste receive screen; no server
 * check is made here.
 */
public class MedicalWasteActivity extends CaptureActivity implements SurfaceHolder.Callback {
	private String UserOnlyid;// 用户onlyid
	private String routineTaskOnlyid;// 作业onlyid

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 得到客户onlyid */
		kehu_info mykehu_info = new kehu_info(MedicalWasteActivity.this);
		// The key is read once at creation and kept for the life of this activity.
		UserOnlyid = mykehu_info.get_key("UserOnlyid");// userOnlyid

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
		// The text is passed as is, so an empty or unexpected code still opens the receive screen
		// with that value.
		String scanOnlyid = obj.getText();// 当前扫描二维码内容
		Intent mainIntent = new Intent(MedicalWasteActivity.this, ReceiveMedicalWasteInfo.class);
		mainIntent.putExtra("BarCode", scanOnlyid);
		startActivity(mainIntent);
		finish();
	}
}
