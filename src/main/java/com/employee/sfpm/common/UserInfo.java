/*
 * Serializable holder for one person's identifiers, name, organisation and post texts, plus a
 * checked flag for selection.
 */
package com.employee.sfpm.common;

import java.io.Serializable;

public class UserInfo implements Serializable{

	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = -5754473702441864293L;
	
	private String ID;
	private String LinkID;
	private String OnlyID;
	private String Name;
	private String OrgInfo;
	private String PostInfo;
	/**
	 * Defaults to false and is plain state, independent of the other fields.
	 */
	private boolean checked;
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getLinkID() {
		return LinkID;
	}
	public void setLinkID(String linkID) {
		LinkID = linkID;
	}
	public String getOnlyID() {
		return OnlyID;
	}
	public void setOnlyID(String onlyID) {
		OnlyID = onlyID;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getOrgInfo() {
		return OrgInfo;
	}
	public void setOrgInfo(String orgInfo) {
		OrgInfo = orgInfo;
	}
	public String getPostInfo() {
		return PostInfo;
	}
	public void setPostInfo(String postInfo) {
		PostInfo = postInfo;
	}
	
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	
}
