/*
 * Adds three in-memory session values to AppApplication: a user id, an authority string and a
 * startup flag, each with a getter and setter. They are not persisted, so they reset when the
 * process restarts.
 */
package com.employee.sfpm.set;

import com.pelretor.ShangOA.app.AppApplication;

/**
 * 全局Application
 */
public class MyApp extends AppApplication{
	private String sess_UserOnlyid;
	private String sess_authority;
	private boolean startupflag;
	
	public String getUserOnlyid() {
		return sess_UserOnlyid;
	}
	public void setUserOnlyid(String UserOnlyid) {
		this.sess_UserOnlyid = UserOnlyid;
	}	
	
	public String getauthority() {
		return sess_authority;
	}
	public void setauthority(String authority) {
		this.sess_authority = authority;
	}	

	public boolean getStartupflag() {
		return startupflag;
	}
	public void setStartupflag(boolean Startupflag) {
		this.startupflag =Startupflag;
	}	
	
}
