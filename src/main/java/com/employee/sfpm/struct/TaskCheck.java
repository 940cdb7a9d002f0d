/*
 * Eight-string record pairing two identifiers with task details; the constructor assigns each
 * shadowing parameter through this., and nothing is parsed, so taskTime stays text.
 */
package com.employee.sfpm.struct;

public class TaskCheck {
	public String taskOnlyid;
	public String checkOnlyid;
	public String taskid;
	public String statue;
	public String taskTime;
	public String taskDesc;
	public String serviceType;
	public String mode;
	
	public TaskCheck(String taskOnlyid, String checkOnlyid, String taskid, String statue, String taskTime, String taskDesc, String serviceType, String mode) {
		this.taskOnlyid=taskOnlyid;
		this.checkOnlyid=checkOnlyid;
		this.taskid=taskid;
		this.statue=statue;
		this.taskTime=taskTime;
		this.taskDesc=taskDesc;
		this.serviceType=serviceType;
		this.mode=mode;
	}
}
