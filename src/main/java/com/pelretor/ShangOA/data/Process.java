/*
 * A serializable record of one process entry, which Gson fills through @SerializedName annotations
 * that tie each Java field to a differently named JSON key. The two unannotated fields,
 * org_firstuser and bRead1, use their own names as keys. Numeric ids are primitive ints, so a
 * missing key leaves them at 0, while missing string fields stay null. Date values are kept as raw
 * strings and are never parsed here.
 */
package com.pelretor.ShangOA.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Process implements Serializable  {

	/**
	 * The fixed version id keeps Java serialization of saved instances working across field
	 * changes that stay compatible.
	 */
	private static final long serialVersionUID = 8257593166683252102L;
	/**
	 * The keys mix cases (ACT_TITLE beside act_id), and Gson matches names exactly, so each
	 * annotation must match the JSON case letter for letter.
	 */
	@SerializedName("ACT_TITLE")
	private String title;
	@SerializedName("th_name")
	private String thName;
	/**
	 * A non-numeric JSON value for an int field such as this one makes Gson throw while parsing; a
	 * numeric string such as "12" is accepted.
	 */
	@SerializedName("act_id")
	private int actId;
	@SerializedName("wf_id")
	private int wfId;
	@SerializedName("act_task")
	private int task;
	@SerializedName("act_senddate")
	private String sendDate;
	@SerializedName("flowno")
	private String flowNo;
	@SerializedName("wf_name")
	private String wfName;
	@SerializedName("doc_id")
	private int docId;
	@SerializedName("act_createdate")
	private String createDate;
	@SerializedName("sendusername")
	private String sendUserName;
	/**
	 * The sender and first-user fields are int ids, while sendusername and org_firstuser carry
	 * text.
	 */
	@SerializedName("ACT_FIRSTUSER")
	private int firstUser;
	@SerializedName("ACT_SENDUSER")
	private int sendUser;
	@SerializedName("ACT_TITLE_ORGAN")
	private String titleOrgan;
	/**
	 * Without an annotation, Gson reads the JSON key org_firstuser exactly as written.
	 */
	private String org_firstuser;
	
	/**
	 * The JSON key must be exactly bRead1, and the accessors are named getbRead1 and setbRead1.
	 */
	private int bRead1;
	
	public String getTitleOrgan() {
		return titleOrgan;
	}

	public void setTitleOrgan(String titleOrgan) {
		this.titleOrgan = titleOrgan;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getActId() {
		return actId;
	}

	public void setActId(int actId) {
		this.actId = actId;
	}

	public int getWfId() {
		return wfId;
	}

	public void setWfId(int wfId) {
		this.wfId = wfId;
	}

	public String getWfName() {
		return wfName;
	}

	public void setWfName(String wfName) {
		this.wfName = wfName;
	}

	public int getTask() {
		return task;
	}

	public void setTask(int task) {
		this.task = task;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public String getFlowNo() {
		return flowNo;
	}

	public void setFlowNo(String flowNo) {
		this.flowNo = flowNo;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public int getDocId() {
		return docId;
	}

	public void setDocId(int docId) {
		this.docId = docId;
	}

	public String getSendUserName() {
		return sendUserName;
	}

	public void setSendUserName(String sendUserName) {
		this.sendUserName = sendUserName;
	}

	public int getbRead1() {
		return bRead1;
	}

	public void setbRead1(int bRead1) {
		this.bRead1 = bRead1;
	}

	public int getFirstUser() {
		return firstUser;
	}

	public void setFirstUser(int firstUser) {
		this.firstUser = firstUser;
	}

	public int getSendUser() {
		return sendUser;
	}

	public void setSendUser(int sendUser) {
		this.sendUser = sendUser;
	}

	public String getThName() {
		return thName;
	}

	public void setThName(String thName) {
		this.thName = thName;
	}

	public String getOrg_firstuser() {
		return org_firstuser;
	}

	public void setOrg_firstuser(String org_firstuser) {
		this.org_firstuser = org_firstuser;
	}
	
}
