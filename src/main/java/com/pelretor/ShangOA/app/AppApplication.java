/*
 * An application subclass that supplies its own AppCenterManager and sets logging and image-cache
 * feature values during pre-initialization. getInstance and getCenters cast the base class's
 * singleton and center manager to this project's concrete types.
 */
package com.pelretor.ShangOA.app;

import android.net.Uri;

import cyrarex.android.FeatureSettings;
import cyrarex.android.app.extend.ExtendedApplicationWithCenters;

public class AppApplication extends ExtendedApplicationWithCenters {
	public AppApplication() {		
		super();
	}
	
	public static AppApplication getInstance() {
		// The cast succeeds only when the running application object is an AppApplication.
		return (AppApplication)ExtendedApplicationWithCenters.getInstance();
	}
	
	@Override
	public AppCenterManager getCenters() {
		return (AppCenterManager)super.getCenters();
	}
	
	@Override
	protected AppCenterManager createCenterManager() {
		return new AppCenterManager(this);
	}	
	
	@Override
	protected void preInitialized() {
		super.preInitialized();
		
		// The base pre-initialization runs first, so these assignments come after anything it
		// writes.
		assignFeatureSettings();
	}

	@Override
	public void onCreate() {	
		super.onCreate();		
	}	

	private void assignFeatureSettings() {
		FeatureSettings.value().Log_DefaultCaterogy = "petmanager";
		FeatureSettings.value().Log_LevelLimit = 500;
		
		// Uri.Builder with only a scheme and an authority produces a content URI that has no path
		// segments.
		FeatureSettings.value().ImageCache_ProviderContentUri = 
				new Uri.Builder().scheme("content").authority("pelretor.parkingsys.imagecache").build();
		FeatureSettings.value().ImageCache_PhysicalStorage = "ParkingSys/caches/images";
	}
}
