/*
 * Groups seven string values into one record; the constructor assigns each argument unchanged to
 * the matching public field, so null or empty input stays as given.
 */
package com.employee.sfpm.struct;

public class BeUpgradeInfo {
	public String onlyid;
	public String userName;
	public String modalName;
	public String recorderTime;
	public String orgName;
	public String upgradeName;
	public String remark;
	
	public BeUpgradeInfo(
			String onlyid_in,  String userName_in,
			String modalName_in,  String recorderTime_in,
			String orgName_in,  String upgradeName_in,
			String remark_in) {
		onlyid=onlyid_in;
		userName=userName_in;
		modalName=modalName_in;
		recorderTime=recorderTime_in;
		orgName=orgName_in;
		upgradeName=upgradeName_in;
		remark=remark_in;		
	}
}
