/*
 * Person entry carrying ids, name, organisation text and post text, plus a checked flag. equals
 * and hashCode both use only ID and Name, so two entries that share those match in sets and maps
 * whatever their other fields hold.
 */
package com.pelretor.ShangOA.data;

import java.io.Serializable;

public class UserInfo implements Serializable {

	private static final long serialVersionUID = -5754473702441864293L;

	private String ID;

	private String LinkID;

	private String OnlyID;

	private String Name;

	private String OrgInfo;

	private String PostInfo;

	/**
	 * checked takes no part in equality or hashing, so toggling it does not change where an entry
	 * sits in a HashSet.
	 */
	private boolean checked;

	@Override
	public boolean equals(Object o) {
		if (o instanceof UserInfo) {
			UserInfo u = (UserInfo) o;
			if (this.ID.equals(u.getID()) && this.Name.equals(u.getName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Null fields count as 0; for example, ID "7" and a null Name give 31 * 55 + 0 = 1705.
		int result = (ID == null) ? 0 : ID.hashCode();
		return 31 * result + ((Name == null) ? 0 : Name.hashCode());
	}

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
