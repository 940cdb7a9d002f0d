package com.pelretor.ShangOA.data;

import java.util.List;

/** Reply of cmd 002: one page of a process list. */
public class ProcessInfo {
	private int error;
	private List<Process> data;

	public int getError() {
		return error;
	}

	public List<Process> getData() {
		return data;
	}
}
