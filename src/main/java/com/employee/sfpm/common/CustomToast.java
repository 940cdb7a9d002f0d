/*
 * Shows a toast made with the long length and cancels it on the main looper after duration
 * milliseconds, so a shorter duration cuts it short.
 */
package com.employee.sfpm.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A toast that stays for the given number of milliseconds.
 */
public class CustomToast {

	public static void showToast(Context context, String message, int duration) {
		final Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		toast.show();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				toast.cancel();
			}
		}, duration);
	}
}
