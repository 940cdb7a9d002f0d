/*
 * Feedback form with content and contact fields. The right slot of the header holds a submit text
 * button, and pressing it checks both fields and shows a toast.
 */
package com.pelretor.ShangOA.modules.me;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelretor.ShangOA.BaseActivity;
import com.pelretor.ShangOA.Behaviors;
import com.pelretor.ShangOA.R;
import com.pelretor.ShangOA.cyrarex.AppPatternLayoutInfo;

import cyrarex.android.utilities.ExceptionUtil;

public class FeedbackActivity extends BaseActivity {

	public static void launchMe(Activity fromActivity, Integer requestCode) {
		ExceptionUtil.assertArgumentNotNull(fromActivity, "fromActivity");
		Intent intent = new Intent(fromActivity, FeedbackActivity.class);
		// A null requestCode falls back to 33400, as in the other screens of this module.
		fromActivity.startActivityForResult(intent, requestCode == null ? 33400 : requestCode.intValue());
	}

	private EditText m_etContent, m_etContact;

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_feedback;
	}

	@Override
	public Integer getNameResId() {
		return R.string.text_title_feedback;
	}

	@Override
	public AppPatternLayoutInfo createPatternLayoutInfo() {
		// Overrides only the right slot, so the default back control and title stay.
		return new AppPatternLayoutInfo() {

			@Override
			public View createRightNavigation(FrameLayout layout) {
				TextView rightBtn = (TextView) View.inflate(FeedbackActivity.this, R.layout.textview_right_btn, null);
				rightBtn.setText("提交");
				rightBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Relies on initView having assigned both fields. If either field is
						// empty, an error toast shows and the screen stays open; if both are
						// filled, a success toast shows and the activity closes.
						if (TextUtils.isEmpty(m_etContact.getText().toString()) || TextUtils.isEmpty(m_etContent.getText().toString())) {
							Behaviors.toastMessage(getApplicationContext(), "联系方式或者内容不得为空", null);
						} else {
							Behaviors.toastMessage(getApplicationContext(), "提交成功", null);
							finish();
						}
					}
				});

				return rightBtn;
			}

		};
	}

	@Override
	protected void initView() {
		// The header button's click handler reads these two fields.
		m_etContent = (EditText) findViewById(R.id.et_content);
		m_etContact = (EditText) findViewById(R.id.et_contact);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}
}
