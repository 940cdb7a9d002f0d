package com.pelretor.ShangOA.data;

import java.io.Serializable;

/** One department of cmd 013; LinkID is the key of its children (orgpid), OnlyID of its users (orgid). */
public class OrgInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ID;
	private String LinkID;
	private String OnlyID;
	private String Name;

	public String getID() {
		return ID;
	}

	public String getLinkID() {
		return LinkID;
	}

	public String getOnlyId() {
		return OnlyID;
	}

	public String getName() {
		return Name;
	}
}
