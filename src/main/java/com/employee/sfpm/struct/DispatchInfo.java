/*
 * Six-string record whose constructor stores each argument unchanged in the matching public field;
 * the IsReceive value stays text rather than a boolean.
 */
package com.employee.sfpm.struct;

public class DispatchInfo {
	public String Onlyid;
	public String  DocIcon;
	public  String DocID;
	public String DocTitle;
	public  String DocDate;
	public String IsReceive;
	
	public DispatchInfo(String Onlyid_in, String DocIcon_in, String DocID_in, String DocTitle_in,String DocDate_in, String IsReceive_in) {
		Onlyid=Onlyid_in;
		DocIcon=DocIcon_in;
		DocID=DocID_in;
		DocTitle=DocTitle_in;
		DocDate=DocDate_in;
		IsReceive=IsReceive_in;
	}
}
