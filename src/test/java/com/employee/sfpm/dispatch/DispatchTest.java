/*
 * Covers two document lists opened from the home page, both shown in the dispatchlv list view.
 * Documents show a receipt icon per row, and opening one marks it received, which the list shows
 * after it resumes. Manuals are downloaded to external storage on tap and then handed to a viewer
 * by MIME type; the test polls with waitFor until that viewer intent is started.
 */
package com.employee.sfpm.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import com.employee.sfpm.AppTestBase;
import com.employee.sfpm.R;

import java.io.File;

import org.junit.Test;

public class DispatchTest extends AppTestBase {

	private View item(ListView lst, int position) {
		return lst.getAdapter().getView(position, null, lst);
	}

	/**
	 * Reads which drawable resource the row's state icon was created from, through Robolectric's
	 * drawable shadow, so the test compares resource ids rather than images.
	 */
	private int stateIcon(ListView lst, int position) {
		return shadowOf(((ImageView) item(lst, position).findViewById(R.id.stateicon)).getBackground()).getCreatedFromResId();
	}

	@Test
	public void documentsShowTheirReceiptAndOpeningOneReceivesIt() {
		Activity list = openHome(loginMain(), "发文");
		ListView lst = (ListView) list.findViewById(R.id.dispatchlv);
		assertEquals(2, lst.getCount());
		assertEquals("关于年终考核工作的通知", ((TextView) item(lst, 0).findViewById(R.id.dispatch_title)).getText().toString());
		assertEquals(R.drawable.icon_not, stateIcon(lst, 0));
		assertEquals(R.drawable.icon_yet, stateIcon(lst, 1));

		lst.performItemClick(item(lst, 0), 0, 0);
		Activity detail = next(list);
		assertEquals("沪物发〔2026〕15号", text(detail, R.id.dispatch_no));
		assertTrue(text(detail, R.id.dispatch_text).startsWith("各部门：年终考核"));

		// Resuming the list, as when coming back from the detail, is what makes the first row show
		// the read icon; without the resume it would still show icon_not.
		new Instrumentation().callActivityOnResume(list);
		assertEquals(R.drawable.icon_yet, stateIcon((ListView) list.findViewById(R.id.dispatchlv), 0));
	}

	@Test
	public void manualsDownloadAndOpenByTheirType() {
		Activity list = openHome(loginMain(), "管控手册");
		// The permission is granted before any tap, since the downloaded file is written under
		// external storage.
		shadowOf(list.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ListView lst = (ListView) list.findViewById(R.id.dispatchlv);
		assertEquals(2, lst.getCount());
		lst.performItemClick(item(lst, 0), 0, 0);
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		// getNextStartedActivity removes the intent, so the second waitFor below waits for the
		// second tap's intent instead of seeing the first one.
		assertEquals("application/pdf", shadowOf(list).getNextStartedActivity().getType());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "docstore/file/保洁作业管控手册.pdf").isFile());

		lst.performItemClick(item(lst, 1), 1, 1);
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		assertEquals("application/msword", shadowOf(list).getNextStartedActivity().getType());
	}
}
