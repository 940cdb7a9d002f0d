package com.pelretor.util;

/** EventBus event: a process list (folder) has loaded dataCount rows. */
public class EventManager {
	private final int folder;
	private final int dataCount;

	public EventManager(int folder, int dataCount) {
		this.folder = folder;
		this.dataCount = dataCount;
	}

	public int getFolder() {
		return folder;
	}

	public int getDataCount() {
		return dataCount;
	}
}
