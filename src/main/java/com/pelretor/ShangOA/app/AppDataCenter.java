/*
 * An application center that holds the launch intent and a loaded flag as plain state, and seeds
 * the shared network-connection flag when it is initialized.
 */
package com.pelretor.ShangOA.app;

import android.content.Intent;

import com.pelretor.ShangOA.MiscHelpers;

import cyrarex.android.app.ApplicationCenterBase;

public class AppDataCenter extends ApplicationCenterBase {
	private Intent initialIntent;

	private boolean loaded;

	public AppDataCenter(AppCenterManager manager) {
		super(manager);
	}
	
	public Intent getInitialIntent() {
		return initialIntent;
	}
	public void setInitialIntent(Intent initialIntent) {
		this.initialIntent = initialIntent;
	}
	public boolean isLoaded() {
		return loaded;
	}
	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
	
	@Override
	public void initialize() {
		super.initialize();
		// This seeds the flag once at startup; after that, NetworkChangeReceiver overwrites it on
		// each broadcast it receives.
		MiscHelpers.NETWORK_CONNECT = MiscHelpers.IsNetWorkConnect(this.getApplication().getApplicationContext());
	}
	
	public void logout() {
				
	}
}
