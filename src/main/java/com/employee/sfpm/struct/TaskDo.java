/*
 * Five-string record for one operation entry, filled by the constructor in argument order with
 * values stored unchanged.
 */
package com.employee.sfpm.struct;

public class TaskDo {
	public String onlyid;
	public String operType;
	public String operator;
	public String operDesc;
	public String operTime;
	
	public TaskDo(String onlyid_in, String operType_in, String operator_in, String operDesc_in, String operTime_in) {
		onlyid=onlyid_in;
		operType=operType_in;
		operator=operator_in;
		operDesc=operDesc_in;
		operTime=operTime_in;
	}
}
