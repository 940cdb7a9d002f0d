/*
 * Seven-string record whose constructor copies each same-named parameter into its field through
 * this., because the parameters shadow the fields; values are kept exactly as passed.
 */
package com.employee.sfpm.struct;

public class ProjectTaskInfo {
	public String onlyid;
	public String tasktype;
	public String taskid;
	public String statue;
	public String taskTime;
	public String taskDesc;
	public String serviceType;
	
	public ProjectTaskInfo(String onlyid, String tasktype, String taskid, String statue, String taskTime, String taskDesc, String serviceType) {
		this.onlyid=onlyid;
		this.tasktype=tasktype;
		this.taskid=taskid;
		this.statue=statue;
		this.taskTime=taskTime;
		this.taskDesc=taskDesc;
		this.serviceType=serviceType;
	}
}
