/*
 * One step of a DailyTask, holding three strings set by the constructor.
 */
package com.employee.sfpm.struct;

public class DailyTaskWorkFlow {
	public String worktime;
	public String content;
	public String points;
	public DailyTaskWorkFlow(String worktime_in, String content_in, String points_in) {
		worktime=worktime_in;
		content=content_in;
		points=points_in;
	}
}
