package com.employee.sfpm.transport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.employee.sfpm.AppTestBase;
import com.employee.sfpm.R;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Opens 运送管理 from the start; a scanner, an NFC reader and the sounds played, as the device gives them. */
abstract class TransportTestBase extends AppTestBase {
	/** The sounds played, in order. */
	private final List<DataSource> sounds = new ArrayList<>();

	@Before
	public void recordSounds() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			sounds.add(source);
			return new ShadowMediaPlayer.MediaInfo();
		});
	}

	protected TransportManage manage() {
		return openHome(loginMain(), "运送管理");
	}

	protected DataSource lastSound() {
		return sounds.isEmpty() ? null : sounds.get(sounds.size() - 1);
	}

	protected DataSource sound(int raw) {
		return DataSource.toDataSource("android.resource://com.employee.sfpm/" + raw);
	}

	/** A hardware scanner types the code into the scan field and presses Enter. */
	protected void scan(Activity activity, String code) {
		TextView field = (TextView) activity.findViewById(R.id.actv);
		field.setText(code);
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		idle();
	}

	/** A tag with this UID (hex) held to the phone while the screen is in front. */
	protected void tag(Activity activity, String uid) {
		byte[] id = new BigInteger("01" + uid, 16).toByteArray();
		id = Arrays.copyOfRange(id, 1, id.length);
		Tag tag = Tag.createMockTag(id, new int[] { TagTechnology.NFC_A }, new Bundle[] { new Bundle() }, 0);
		Intent intent = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED);
		intent.putExtra(NfcAdapter.EXTRA_TAG, tag);
		intent.putExtra(NfcAdapter.EXTRA_ID, id);
		new Instrumentation().callActivityOnNewIntent(activity, intent);
		idle();
	}

	/** Taps the positive button of the dialog shown last. */
	protected void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		click(dialog.findViewById(R.id.positiveButton));
	}

	protected ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	protected String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Taps a row and returns the screen it opens (null when none). */
	protected <T extends Activity> T row(Activity activity, ListView list, int position) {
		list.getAdapter().getView(position, null, list);
		list.performItemClick(null, position, position);
		return next(activity);
	}

	protected <T extends Activity> T open(Activity activity, int id) {
		click(activity, id);
		return next(activity);
	}

	/** Back on this screen from the one it opened. */
	protected void resume(Activity activity) {
		new Instrumentation().callActivityOnResume(activity);
		idle();
	}

	protected boolean finishing(Activity activity) {
		return activity.isFinishing();
	}
}
