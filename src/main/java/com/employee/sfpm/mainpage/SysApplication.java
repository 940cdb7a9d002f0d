package com.employee.sfpm.mainpage;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that register themselves, so that leaving the app finishes all of them,
 * the splash screen included.
 */
public class SysApplication {
	private static SysApplication instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	private SysApplication() {
	}

	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** Finishes every registered activity that is still open. */
	public void exit() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
