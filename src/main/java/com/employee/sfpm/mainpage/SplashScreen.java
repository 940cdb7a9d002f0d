/*
 * Launch screen that registers the push service and wipes saved customer data when the app's
 * version code differs from the recorded one. After 500 ms it routes to the login screen or the
 * main screen. A first run or an empty stored kehuid leads to KehuloginActivity; otherwise
 * LoginMain opens. Each route finishes this activity so it is not left on the back stack.
 */
package com.employee.sfpm.mainpage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.employee.sfpm.R;
import com.employee.sfpm.common.SystemCommon;
import com.employee.sfpm.set.DemoIntentService;
import com.employee.sfpm.set.KehuloginActivity;
import com.employee.sfpm.set.kehu_info;
import com.igexin.sdk.PushManager;

public class SplashScreen extends Activity {

	private ProgressDialog dialog;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splashscreen);

		// 推送接口
		PushManager.getInstance().initialize(this.getApplicationContext(), null);
		// Push messages are delivered to DemoIntentService.
		PushManager.getInstance().registerPushIntentService(
				this.getApplicationContext(), DemoIntentService.class);

		// 如果更换了版本号 清除kehu_info sp
		Integer currentversionNo = Integer.valueOf(SystemCommon
				.checkVersion(this).get("currentVersionCode").toString());
		// On a mismatch, FirstRun is set in UserInfo and the whole kehu_info store is cleared,
		// dropping the saved kehuid along with everything else.
		if (SystemCommon.getVersionCode(this) != currentversionNo) {
			SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("FirstRun", true);
			editor.commit();
			SharedPreferences setting = this.getSharedPreferences("kehu_info",
					MODE_PRIVATE);
			setting.edit().clear().commit();
		}

		// 更新版本缓存
		SystemCommon.setVersion(this);

		// 记录
		SysApplication.getInstance().addActivity(this);

		// The delay keeps the splash layout on screen for half a second before routing.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (SystemCommon.isFirstRun(SplashScreen.this)) {
					Intent mainIntent = new Intent(SplashScreen.this,
							KehuloginActivity.class);
					SplashScreen.this.startActivity(mainIntent);
					SplashScreen.this.finish();
				} else {
					kehu_info mcustomerobj = new kehu_info(SplashScreen.this);
					String kehuid_key = mcustomerobj.get_key("kehuid");
					// An empty stored kehuid is treated as not logged in.
					if (kehuid_key.length() == 0) {
						Intent mainIntent = new Intent(SplashScreen.this,
								KehuloginActivity.class);
						SplashScreen.this.startActivity(mainIntent);
						SplashScreen.this.finish();
					} else {
						Intent mainIntent = new Intent(SplashScreen.this,
								LoginMain.class);
						SplashScreen.this.startActivity(mainIntent);
						SplashScreen.this.finish();
					}
				}

			}
		}, 500);
	}

	/*
	 * 启动页不处理任何按键事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Because super is not called, even the back key is swallowed, and the delayed redirect
		// still happens.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
