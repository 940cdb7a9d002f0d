/*
 * A Gson-mapped result that holds an Act_id number and a create_msg text under camel-case Java
 * names.
 */
package com.pelretor.ShangOA.data;

import com.google.gson.annotations.SerializedName;

public class ProcessCreate {
	
	/**
	 * The key is Act_id with a capital A, unlike act_id in Process.
	 */
	@SerializedName("Act_id")
	private int actId;
	
	@SerializedName("create_msg")
	private String createMsg;

	public int getActId() {
		return actId;
	}

	public void setActId(int actId) {
		this.actId = actId;
	}

	public String getCreateMsg() {
		return createMsg;
	}

	public void setCreateMsg(String createMsg) {
		this.createMsg = createMsg;
	}
	
	
}
