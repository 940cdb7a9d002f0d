/*
 * A center manager that registers an AppDataCenter alongside the inherited centers and uses
 * AppPreferenceCenter as its preference center. After the base initialization, it adds
 * OverallBehaviorsRegister to the global operation center as an activity process register.
 */
package com.pelretor.ShangOA.app;

import cyrarex.android.app.ApplicationWithCenters;
import cyrarex.android.app.extend.ExtendedApplicationCenterManager;

public class AppCenterManager extends ExtendedApplicationCenterManager {
	public AppCenterManager(ApplicationWithCenters app) {
		super(app);
	}
	
	@Override 
	protected void registerCenters() {
		super.registerCenters();
		
		// The data center is registered under its class object, which is the same key
		// getDataCenter passes to retrieveCenter.
		registerCenter(AppDataCenter.class, createDataCenter());

	}
	
	@Override
	public void initializeCenters() {
		super.initializeCenters();
		
		// This step runs only after super.initializeCenters() has returned.
		this.getGlobalOperationCenter().addActivityPredefinedProcessRegister(new OverallBehaviorsRegister());
	}
	
	@Override
	protected AppPreferenceCenter createPreferenceCenter() {
		return new AppPreferenceCenter(this);
	}

	@Override
	public AppPreferenceCenter getPreferenceCenter() {
		// The cast holds because createPreferenceCenter returns an AppPreferenceCenter.
		return (AppPreferenceCenter)super.getPreferenceCenter();
	}
	
	protected AppDataCenter createDataCenter() {
		return new AppDataCenter(this);
	}
	
	public AppDataCenter getDataCenter() {
		return retrieveCenter(AppDataCenter.class);
	}

}
