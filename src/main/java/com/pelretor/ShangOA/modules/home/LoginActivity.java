/*
 * Signs the user in against the OA server and records the outcome in the app preferences. initView
 * prefills the account, saved password and remember flag, and the login button triggers doLogin. A
 * successful response stores the user data and returns RESULT_OK to the caller. A failure shows a
 * toast and keeps the screen open.
 */
package com.pelretor.ShangOA.modules.home;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pelretor.ShangOA.BaseActivity;
import com.pelretor.ShangOA.Behaviors;
import com.pelretor.ShangOA.R;
import com.pelretor.ShangOA.app.AppApplication;
import com.pelretor.ShangOA.data.LoginInfo;
import com.pelretor.ShangOA.cyrarex.AppPatternLayoutInfo;
import com.pelretor.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import cyrarex.android.utilities.ExceptionUtil;

public class LoginActivity extends BaseActivity {

	private EditText m_etAccount;
	private EditText m_etPass;
	private CheckBox m_ckPass;

	/**
	 * A null requestCode falls back to a fixed default code.
	 */
	public static void launchMe(Activity fromActivity, Integer requestCode) {
		ExceptionUtil.assertArgumentNotNull(fromActivity, "fromActivity");

		Intent intent = new Intent(fromActivity, LoginActivity.class);
		fromActivity.startActivityForResult(intent, requestCode == null ? 33400 : requestCode);
	}

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_login;
	}

	@Override
	public AppPatternLayoutInfo createPatternLayoutInfo() {
		return null;
	}

	@Override
	protected void initView() {
		m_etAccount = (EditText) findViewById(R.id.et_account);
		m_etPass = (EditText) findViewById(R.id.et_pass);
		m_ckPass = (CheckBox) findViewById(R.id.check);
		// Each field is filled only when its stored value is non-empty; the checkbox reflects the
		// stored login flag.
		String account = AppApplication.getInstance().getCenters().getPreferenceCenter().getAccount();
		String password = AppApplication.getInstance().getCenters().getPreferenceCenter().getPassword();
		boolean userLogin = AppApplication.getInstance().getCenters().getPreferenceCenter().isUserLogin();

		if (!TextUtils.isEmpty(account)) {
			m_etAccount.setText(account);
		}
		if (!TextUtils.isEmpty(password)) {
			m_etPass.setText(password);
		}
		m_ckPass.setChecked(userLogin);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			doLogin();
			break;

		default:
			break;
		}
	}

	// 对查询参数进行编码，避免特殊字符破坏请求地址
	private static String encode(String value) {
		// UTF-8 is a charset every Java runtime must support, so the fallback that returns the raw
		// value is not expected to run.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private void doLogin() {
		// Both fields are URL-encoded before being placed in the query string of a GET request.
		OkHttpClientManager.getAsyn(
				String.format("http://oa.company.example:8010/mobilesrv.aspx?cmd=000&user=%s&password=%s",
						encode(m_etAccount.getText().toString()), encode(m_etPass.getText().toString())),
				new OkHttpClientManager.ResultCallback<LoginInfo>() {
					@Override
					public void onError(Request request, Exception e) {
						Log.d("MapActivity", e.toString());
						Behaviors.toastMessage(LoginActivity.this.getApplicationContext(), "网络连接失败，请稍后重试", null);
					}

					@Override
					public void onResponse(LoginInfo response) {
						Log.d("MapActivity", response.getError() + "");
						if (response.getError() == 0) {
							// Account and user data are saved on every success; the password is
							// saved only when the checkbox is ticked and set to null otherwise,
							// and the checkbox state itself is stored as the login flag that
							// initView reads back.
							AppApplication.getInstance().getCenters().getPreferenceCenter()
									.setAccount(m_etAccount.getText().toString());
							AppApplication.getInstance().getCenters().getPreferenceCenter().setUser(response.getData());
							AppApplication.getInstance().getCenters().getPreferenceCenter()
									.setUserLogin(m_ckPass.isChecked());
							if (m_ckPass.isChecked()) {
								AppApplication.getInstance().getCenters().getPreferenceCenter()
										.setPassword(m_etPass.getText().toString());
							} else {
								AppApplication.getInstance().getCenters().getPreferenceCenter().setPassword(null);
							}
							// The caller receives RESULT_OK; SplashActivity reacts to it by
							// opening MainActivity.
							setResult(Activity.RESULT_OK);
							finish();
						} else {
							// Any non-zero error code is reported as a wrong user name or
							// password.
							Behaviors.toastMessage(LoginActivity.this.getApplicationContext(), "用户名或密码错误", null);
						}
					}
				});
	}

}
