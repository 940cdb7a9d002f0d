package com.employee.sfpm.upgrade;

import com.employee.sfpm.R;

/**
 * The open supervision items raised to the user. A row opens UpgradeDetail to report on it
 * (OperType "0"); closing is left to whoever raised it.
 */
public class MyBeUpgradeList extends MyUpgradeList {

	@Override
	protected int layout() {
		return R.layout.activity_my_be_upgrade_list;
	}

	@Override
	protected String listMethod() {
		return "GetMyBeUpgradeList";
	}

	/** "0": the person it is raised to reports on it. */
	@Override
	protected String operType() {
		return "0";
	}

	@Override
	protected String title() {
		return "督办我的";
	}
}
