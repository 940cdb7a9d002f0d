/*
 * Personal info screen with the default header, a back control plus the personal info title, and
 * its own layout inflated into the pattern body; launchMe opens it for result.
 */
package com.pelretor.ShangOA.modules.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pelretor.ShangOA.BaseActivity;
import com.pelretor.ShangOA.R;
import com.pelretor.ShangOA.cyrarex.AppPatternLayoutInfo;

import cyrarex.android.utilities.ExceptionUtil;

public class PersonalInfoActivity extends BaseActivity {

	public static void launchMe(Activity fromActivity, Integer requestCode) {
		ExceptionUtil.assertArgumentNotNull(fromActivity, "fromActivity");
		Intent intent = new Intent(fromActivity, PersonalInfoActivity.class);
		// A null requestCode starts it with the fixed code 33400, matching the other screens here.
		fromActivity.startActivityForResult(intent, requestCode == null ? 33400 : requestCode.intValue());
	}

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_personal_info;
	}

	@Override
	public Integer getNameResId() {
		return R.string.text_title_personal_info;
	}

	@Override
	public AppPatternLayoutInfo createPatternLayoutInfo() {
		return new AppPatternLayoutInfo() {

		};
	}

	@Override
	protected void initView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}
}
