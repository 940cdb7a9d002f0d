/*
 * Holds a workflow count as a String, so any arithmetic needs it parsed first.
 */
package com.pelretor.ShangOA.data;

public class WorkFlowCount {
	private String workflowCount;

	public String getWorkflowCount() {
		return workflowCount;
	}

	public void setWorkflowCount(String workflowCount) {
		this.workflowCount = workflowCount;
	}
	
	

}
