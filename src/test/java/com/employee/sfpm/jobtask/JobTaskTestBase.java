package com.employee.sfpm.jobtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.employee.sfpm.AppTestBase;
import com.employee.sfpm.R;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Steps the work order screens share: dialogs, list rows, photos, results. */
abstract class JobTaskTestBase extends AppTestBase {

	/** Logs in as this person and opens 工单管理. */
	JobTaskManagement management(String account) {
		return openHome((com.employee.sfpm.mainpage.LoginMain) login(account, PASSWORD), "工单管理");
	}

	/** Logs in, finds the order in 工单查询 under this tab and opens it. */
	JobTaskDetail fromQuery(String account, int tab, String taskid) {
		JobTaskManagement management = management(account);
		click(management, R.id.rightbtn);
		JobTaskScanNew query = next(management);
		click(query, tab);
		ListView list = (ListView) query.findViewById(R.id.listView1);
		tap(list, row(list, R.id.taskid, taskid));
		return next(query);
	}

	/** The order's detail as DeviceInfo and the lists open it (log in first). */
	JobTaskDetail detail(String onlyid, String operType) {
		Intent intent = new Intent().putExtra("Onlyid", onlyid).putExtra("OperType", operType);
		return Robolectric.buildActivity(JobTaskDetail.class, intent).setup().get();
	}

	Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the row of the open list dialog with this label. */
	void pick(String label) {
		ListView list = (ListView) dialog().findViewById(R.id.lvListItem);
		for (int i = 0; i < list.getCount(); i++) {
			if (label.equals(list.getItemAtPosition(i).toString())) {
				tap(list, i);
				return;
			}
		}
		fail("no item " + label);
	}

	void confirm() {
		click(dialog().findViewById(R.id.positiveButton));
	}

	/** Taps a list row (its view made by the adapter, as the screens read it back). */
	void tap(AdapterView<?> list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		idle();
	}

	/** The text of a view in the row at this position. */
	String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Position of the row whose view shows this text, or fails. */
	int row(ListView list, int id, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			if (text.equals(rowText(list, i, id))) {
				return i;
			}
		}
		fail("no row " + text);
		return -1;
	}

	/** Hands what the callee set as its result back to the caller, as the system does. */
	void returnResult(Activity caller, Activity callee) {
		callee.finish();
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
		idle();
	}

	/**
	 * Adds a photo on a screen with btn_photo: from the camera (a taken picture) or the gallery
	 * (a picked one), then through the crop step, whose output file gets a picture of this colour.
	 */
	void addPhoto(Activity screen, boolean camera, int colour) throws Exception {
		click(screen, R.id.btn_photo);
		pick(camera ? "拍照获取" : "相册获取");
		IntentForResult source = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, source.intent.getAction());
		shadowOf(screen).receiveResult(source.intent, Activity.RESULT_OK,
				camera ? null : new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		File out = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.getParentFile().mkdirs();
		Bitmap picture = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		picture.eraseColor(colour);
		FileOutputStream file = new FileOutputStream(out);
		picture.compress(Bitmap.CompressFormat.JPEG, 90, file);
		file.close();
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, null);
		idle();
	}
}
