/*
 * A broadcast receiver that refreshes the shared MiscHelpers.NETWORK_CONNECT flag each time it
 * receives a broadcast.
 */
package com.pelretor.ShangOA.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelretor.ShangOA.MiscHelpers;

public class NetworkChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Each broadcast overwrites the static flag with a fresh check, so the latest broadcast
		// decides the value.
		MiscHelpers.NETWORK_CONNECT = MiscHelpers.IsNetWorkConnect(context);	
	}
}
