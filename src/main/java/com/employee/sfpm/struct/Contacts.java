/*
 * Five-string record; the constructor copies its arguments into the public fields in declared
 * order, keeping nulls and empty strings as passed.
 */
package com.employee.sfpm.struct;

public class Contacts {
	public String Onlyid;
	public String  ContactsOnlyid;
	public String  ContactsName;
	public String  OrgInfo;
	public String PostInfo;
	
	public Contacts(String Onlyid_in, String ContactsOnlyid_in, String ContactsName_in, String OrgInfo_in,
			String PostInfo_in) {
		Onlyid=Onlyid_in;
		ContactsOnlyid=ContactsOnlyid_in;
		ContactsName=ContactsName_in;
		OrgInfo=OrgInfo_in;
		PostInfo=PostInfo_in;
	}
}
