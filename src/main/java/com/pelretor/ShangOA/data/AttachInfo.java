package com.pelretor.ShangOA.data;

import com.google.gson.annotations.SerializedName;

/** An attachment of a process (Attach_info of cmd 003); cmd 021 downloads it by its id. */
public class AttachInfo {
	@SerializedName("attach_id")
	private String attachId;

	@SerializedName("attach_name")
	private String attachName;

	@SerializedName("server_name")
	private String attachServerName;

	public String getAttachId() {
		return attachId;
	}

	public String getAttachName() {
		return attachName;
	}

	public String getAttachServerName() {
		return attachServerName;
	}
}
