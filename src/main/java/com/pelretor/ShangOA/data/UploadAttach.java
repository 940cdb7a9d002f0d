/*
 * Flat Gson model of an attachment upload or delete reply: act id, attachment id, server path,
 * upload flag and message, and a delete message, all held as Strings. Unlike ProcessHandleInfo, it
 * has no error/data wrapper, so these keys sit at the top of the JSON object.
 */
package com.pelretor.ShangOA.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UploadAttach implements Serializable{
	private static final long serialVersionUID = -7554507935064653414L;
	
	/**
	 * Act_id is a String here, while ProcessHandle and Transform read the same key into an int.
	 */
	@SerializedName("Act_id")
	private String actId;
	@SerializedName("Attach_id")
	private String attachId;
	@SerializedName("server_path")
	private String serverPath;
	@SerializedName("uploadfile_flag")
	private String uploadFileFlag;
	@SerializedName("uploadfile_msg")
	private String uploadFileMsg;
	@SerializedName("delete_msg")
	private String deleteMsg;
	
	public String getDeleteMsg() {
		return deleteMsg;
	}
	public void setDeleteMsg(String deleteMsg) {
		this.deleteMsg = deleteMsg;
	}
	public String getUploadFileMsg() {
		return uploadFileMsg;
	}
	public void setUploadFileMsg(String uploadFileMsg) {
		this.uploadFileMsg = uploadFileMsg;
	}
	public String getActId() {
		return actId;
	}
	public void setActId(String actId) {
		this.actId = actId;
	}
	public String getUploadFileFlag() {
		return uploadFileFlag;
	}
	public void setUploadFileFlag(String uploadFileFlag) {
		this.uploadFileFlag = uploadFileFlag;
	}
	public String getAttachId() {
		return attachId;
	}
	public void setAttachId(String attachId) {
		this.attachId = attachId;
	}
	public String getServerPath() {
		return serverPath;
	}
	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}
	
	
}
