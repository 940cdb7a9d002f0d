package com.employee.sfpm.qrcode;

import android.app.Activity;
import android.os.Handler;

/** Closes the scanner after five minutes without a read code, so the camera is not left on. */
public final class InactivityTimer {
	private static final long INACTIVITY_DELAY = 5 * 60 * 1000L;

	private final Handler handler = new Handler();
	private final Runnable finisher;

	InactivityTimer(final Activity activity) {
		finisher = new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		};
	}

	/** Something happened: the five minutes start again. */
	public void onActivity() {
		handler.removeCallbacks(finisher);
		handler.postDelayed(finisher, INACTIVITY_DELAY);
	}

	void shutdown() {
		handler.removeCallbacks(finisher);
	}
}
