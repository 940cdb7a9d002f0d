package com.employee.sfpm.task;

import com.employee.sfpm.R;

/**
 * The tasks I posted, in two tabs: in process and done (closed). Opened by TaskManage's right
 * button; a row opens TaskDetail with its Onlyid.
 */
public class TaskMyPostSearch extends TaskMyAttendSearch {
	public TaskMyPostSearch() {
		layout = R.layout.task_mypost_search;
		processList = R.id.mypostprocesslist;
		doneList = R.id.mypostdonelist;
		title = "我发起的任务";
		method = "GetTaskMyPost";
	}
}
