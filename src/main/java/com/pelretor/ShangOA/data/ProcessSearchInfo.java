/*
 * Wraps a list of Process results read from the key "result_list"; with no SerializedName, the
 * field name itself is that key.
 */
package com.pelretor.ShangOA.data;

import java.io.Serializable;
import java.util.List;

public class ProcessSearchInfo implements Serializable{
	private static final long serialVersionUID = -2481667105211396870L;
	
	private List<Process> result_list;

	public List<Process> getResult_list() {
		return result_list;
	}

	public void setResult_list(List<Process> result_list) {
		this.result_list = result_list;
	}
	
	
	

}
