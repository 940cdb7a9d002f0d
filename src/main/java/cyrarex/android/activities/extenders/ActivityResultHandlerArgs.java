/*
 * Carries an activity result's three values unchanged as event arguments, so handlers can match
 * the request code and read the result code and returned intent.
 */
package cyrarex.android.activities.extenders;

import android.content.Intent;

import cyrarex.android.utilities.event.EventArgs;

/**
 * The result a started activity returned, as onActivityResult received it.
 */
public class ActivityResultHandlerArgs extends EventArgs {
	private final int requestCode;
	private final int resultCode;
	private final Intent data;

	public ActivityResultHandlerArgs(int requestCode, int resultCode, Intent data) {
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public int getResultCode() {
		return resultCode;
	}

	/**
	 * Can be null, since onActivityResult may receive no intent.
	 */
	public Intent getData() {
		return data;
	}
}
