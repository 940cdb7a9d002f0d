/*
 * A plain holder with getter and setter pairs for three string fields; the mixed-case field name
 * Act_id is kept as it is, while its accessors are getAct_id and setAct_id.
 */
package com.pelretor.ShangOA.data;

public class BackInfo {
	private String Act_id;
	private String send_msg;
	private String send_sign;

	public String getAct_id() {
		return Act_id;
	}

	public void setAct_id(String act_id) {
		Act_id = act_id;
	}

	public String getSend_sign() {
		return send_sign;
	}

	public void setSend_sign(String send_sign) {
		this.send_sign = send_sign;
	}

	public String getSend_msg() {
		return send_msg;
	}

	public void setSend_msg(String send_msg) {
		this.send_msg = send_msg;
	}

}
