/*
 * Registers a pre-create listener on each activity extender it receives. The listener locks the
 * activity to portrait orientation and then runs an entry-point check that tests whether the
 * activity is a SplashActivity.
 */
package com.pelretor.ShangOA.app;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.pelretor.ShangOA.modules.home.SplashActivity;

import cyrarex.android.activities.extenders.ActivityBundleEventListenerBase;
import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.activities.extenders.IActivityPredefinedProcessRegister;
import cyrarex.android.utilities.event.StateEventArgs;

public class OverallBehaviorsRegister implements IActivityPredefinedProcessRegister {

	@Override
	public void registerPredefinedProcess(final IActivityExtender activity) {	
		// The listener captures the final activity parameter, so it always acts on the extender it
		// was registered with, not on the sender argument.
		activity.forPreCreate().add(activity, new ActivityBundleEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args) {
				activity.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				// The check runs after the orientation is set, inside the same pre-create event.
				checkEntryPoint(activity);
			}
		});
		
	}
	
	private void checkEntryPoint(final IActivityExtender act) {
		if (act.getActivity() instanceof SplashActivity) {
			
		} else {
			
		}
	}

}
