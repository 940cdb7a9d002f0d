package com.employeee.sfpm.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;

/**
 * A screen that reads NFC tags while it is in front: from onResume to onPause the reader hands
 * every tag it finds to this screen (foreground dispatch), which gets it through onNewIntent
 * (action TAG_DISCOVERED or NDEF_DISCOVERED, extra NfcAdapter.EXTRA_TAG). On a device without NFC
 * the screen works as a plain Activity.
 */
public class BaseNfcActivity extends Activity {
	protected NfcAdapter mNfcAdapter;
	private PendingIntent mPendingIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (mNfcAdapter != null) {
			// the reader fills in the tag, so the intent must stay mutable (API 31+)
			int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
			mPendingIntent = PendingIntent.getActivity(this, 0,
					new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), flags);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mNfcAdapter != null) {
			// no filters: every tag comes here
			mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mNfcAdapter != null) {
			mNfcAdapter.disableForegroundDispatch(this);
		}
	}
}
