package com.pelretor.ShangOA.modules.funcition.select;

/** EventBus event: one person was added to (type 1) or removed from (other types) the selection. */
public class SelectEvent {
	private final int type;

	public SelectEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
