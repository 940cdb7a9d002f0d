/*
 * A preference center that stores the login flag, the current user, the cookie, the account and
 * the password in the inherited shared preferences. Each setter opens an editor, writes one key
 * and commits synchronously. Each getter reads that one key and returns false or null when the key
 * is absent. The user object is stored as a Gson JSON string and parsed back on read.
 */
package com.pelretor.ShangOA.app;

import com.google.gson.Gson;
import com.pelretor.ShangOA.data.LoginInfo;

import cyrarex.android.app.extend.PreferenceCenter;

public class AppPreferenceCenter extends PreferenceCenter {
	
	private static final String PERF_IS_USER_LOGIN = "login";
	private static final String PERF_USER = "user";
	private static final String PERF_COOKIE = "cookie";
	private static final String PERF_ACCOUNT = "account";
	private static final String PERF_PASSWORD = "password";
	/**
	 * A single Gson instance serves both toJson in setUser and fromJson in getUser.
	 */
	private Gson gson = new Gson();
	
	public AppPreferenceCenter(AppCenterManager manager) {
		super(manager);		
	}
	
	public boolean isUserLogin() {
		return this.getPreferences().getBoolean(PERF_IS_USER_LOGIN, false);
	}

	/**
	 * A null Boolean passed here throws NullPointerException when it is unboxed for putBoolean.
	 */
	public void setUserLogin(Boolean isUserLogin) {
		this.getPreferences().edit().putBoolean(PERF_IS_USER_LOGIN, isUserLogin).commit();
	}
	
	public LoginInfo.User getUser() {
		String userStr = this.getPreferences().getString(PERF_USER, null);
		return userStr != null ? gson.fromJson(userStr, LoginInfo.User.class) : null;
	}
	
	public void setUser(LoginInfo.User user) {
		// Gson turns a null user into the text "null", which getUser then parses back into null.
		String userStr = gson.toJson(user);
		this.getPreferences().edit().putString(PERF_USER, userStr).commit();
	}

	public String getCookie() {
		return this.getPreferences().getString(PERF_COOKIE, null);
	}

	public void setCookie(String cookie) {
		this.getPreferences().edit().putString(PERF_COOKIE, cookie).commit();
	}
	
	public String getAccount() {
		return this.getPreferences().getString(PERF_ACCOUNT, null);
	}

	public void setAccount(String account) {
		this.getPreferences().edit().putString(PERF_ACCOUNT, account).commit();
	}
	
	public String getPassword() {
		return this.getPreferences().getString(PERF_PASSWORD, null);
	}

	public void setPassword(String password) {
		this.getPreferences().edit().putString(PERF_PASSWORD, password).commit();
	}
	
}
