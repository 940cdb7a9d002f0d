/*
 * Profile menu screen whose header has no back control; onClick maps row ids to the personal info,
 * feedback and about screens.
 */
package com.pelretor.ShangOA.modules.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.pelretor.ShangOA.BaseActivity;
import com.pelretor.ShangOA.R;
import com.pelretor.ShangOA.cyrarex.AppPatternLayoutInfo;

import cyrarex.android.utilities.ExceptionUtil;

public class MeActivity extends BaseActivity {

	public static void launchMe(Activity fromActivity, Integer requestCode) {
		ExceptionUtil.assertArgumentNotNull(fromActivity, "fromActivity");
		Intent intent = new Intent(fromActivity, MeActivity.class);
		// Uses the same default request code fallback as the other screens.
		fromActivity.startActivityForResult(intent, requestCode == null ? 33400 : requestCode.intValue());
	}

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_me;
	}

	@Override
	public Integer getNameResId() {
		return R.string.text_title_me;
	}

	@Override
	public AppPatternLayoutInfo createPatternLayoutInfo() {
		return new AppPatternLayoutInfo() {

			// Returning null hides the left header frame, so this screen shows no header back
			// control.
			@Override
			public View createLeftNavigation(FrameLayout navLeftLayout) {
				return null;
			}

		};
	}

	@Override
	protected void initView() {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Compares ids with if-else. Each matched row opens its screen with a null request code,
		// so the default code is used.
		if (id == R.id.rl_personal_info) {
			PersonalInfoActivity.launchMe(getActivity(), null);
		} else if (id == R.id.rl_addvice) {
			FeedbackActivity.launchMe(getActivity(), null);
		} else if (id == R.id.rl_about) {
			AboutActivity.launchMe(getActivity(), null);
		} else if (id == R.id.rl_check_version) {

		} else if (id == R.id.btn_logout) {

		}

	}
}
