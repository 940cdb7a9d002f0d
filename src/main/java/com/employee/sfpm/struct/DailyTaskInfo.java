/*
 * Five-string record filled by its constructor in argument order, with public fields read directly
 * by callers.
 */
package com.employee.sfpm.struct;

public class DailyTaskInfo {
	public String onlyid;
	public String id;
	public String name;
	public String serviceType;
	public String area;
	
	public DailyTaskInfo(String onlyid_in, String id_in, String name_in, String serviceType_in, String area_in) {
		onlyid=onlyid_in;
		id=id_in;
		name=name_in;
		serviceType=serviceType_in;
		area=area_in;
	}

}
