/*
 * Seven-string record whose constructor copies each argument into the matching public field; the
 * level color and both dates stay raw strings, so any parsing is left to the code that reads them.
 */
package com.employee.sfpm.struct;

public class TaskInfo {
	public String Onlyid;
	public String  TaskTitle;
	public  String TaskLevel;
	public String  LevelColoer;
	public String  TaskBeginDate;
	public String TaskEndDate;
	public String  TaskState;
	
	public TaskInfo(String Onlyid_in, String TaskTitle_in, String TaskLevel_in, String LevelColoer_in,
			String TaskBeginDate_in,String  TaskEndDate_in,String TaskState_in) {
		Onlyid=Onlyid_in;
		TaskTitle=TaskTitle_in;
		TaskLevel=TaskLevel_in;
		LevelColoer=LevelColoer_in;
		TaskBeginDate=TaskBeginDate_in;
		TaskEndDate=TaskEndDate_in;
		TaskState=TaskState_in;
	}
}
