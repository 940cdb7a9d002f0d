/*
 * A serializable wrapper around a list of OrgInfo entries; the getter returns the stored list
 * itself, not a copy.
 */
package com.pelretor.ShangOA.data;

import java.io.Serializable;
import java.util.List;

public class Org implements Serializable {
	private static final long serialVersionUID = 4522618199371536037L;

	private List<OrgInfo> org_info;

	public List<OrgInfo> getOrg_info() {
		return org_info;
	}

	public void setOrg_info(List<OrgInfo> org_info) {
		this.org_info = org_info;
	}
}
