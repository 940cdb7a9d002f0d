/*
 * Accumulates rows that belong to one task: each add call overwrites the five header fields and
 * appends one DailyTaskWorkFlow step, so the list grows while the header reflects the latest call.
 */
package com.employee.sfpm.struct;

import java.util.ArrayList;
import java.util.List;

public class DailyTask {
	public String id;
	public String name;
	public String serviceType;
	public String dailyShift;
	public String area;
	public List<DailyTaskWorkFlow> workFlow=new ArrayList<DailyTaskWorkFlow>();
	
	/**
	 * Calling this three times yields three workFlow steps, and only the third call's header
	 * values remain.
	 */
	public void add(String id_in, String name_in, String serviceType_in, String dailyShift_in, String area_in, 
			String worktime_in, String content_in, String points_in) {
		id=id_in;
		name=name_in;
		serviceType=serviceType_in;
		dailyShift=dailyShift_in;
		area=area_in;
		workFlow.add(new DailyTaskWorkFlow(worktime_in, content_in, points_in));
	}
}
