package com.pelretor.ShangOA.data;

import com.google.gson.annotations.SerializedName;

/** A process kind that can be started (cmd 001). */
public class ProcessBuild {
	@SerializedName("wf_id")
	private int wfId;

	@SerializedName("wf_name")
	private String wfName;

	public int getWfId() {
		return wfId;
	}

	public String getWfName() {
		return wfName;
	}
}
