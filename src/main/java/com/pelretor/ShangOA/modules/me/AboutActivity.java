/*
 * Shows the app's version name under the standard header, which has a back control and the about
 * title; launchMe opens the screen for result.
 */
package com.pelretor.ShangOA.modules.me;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.pelretor.ShangOA.BaseActivity;
import com.pelretor.ShangOA.R;
import com.pelretor.ShangOA.cyrarex.AppPatternLayoutInfo;

import cyrarex.android.utilities.ExceptionUtil;

public class AboutActivity extends BaseActivity {

	public static void launchMe(Activity fromActivity, Integer requestCode) {
		ExceptionUtil.assertArgumentNotNull(fromActivity, "fromActivity");
		Intent intent = new Intent(fromActivity, AboutActivity.class);
		// A null requestCode falls back to the fixed code 33400, which the sibling screens use as
		// well.
		fromActivity.startActivityForResult(intent, requestCode == null ? 33400 : requestCode.intValue());
	}
	
	private TextView m_tvVersion;

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_about;
	}

	@Override
	public Integer getNameResId() {
		return R.string.text_title_about;
	}

	@Override
	public AppPatternLayoutInfo createPatternLayoutInfo() {
		return new AppPatternLayoutInfo() {
			
		};
	}

	@Override
	protected void initView() {
		m_tvVersion = (TextView) findViewById(R.id.tv_version);
		// The label is prefixed to the version; if getVersion returns null, string concatenation
		// shows the text "null".
		m_tvVersion.setText("当前版本:" + getVersion());
	}

	/**
	 * Reads versionName for this package from the PackageManager; on any failure the exception is
	 * printed and null is returned.
	 */
	public String getVersion() {
		String version = null;
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = getPackageManager();
			// getPackageName()是你当前类的包名
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}

}
