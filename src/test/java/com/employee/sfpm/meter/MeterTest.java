/*
 * Robolectric tests of meter reading. They open a work order's meter sheet, scan meters with a
 * keyboard-wedge scanner or the camera, enter readings and check what StubServer stores. They also
 * search meters by text or by scanned id. openSheet builds JobTaskDetail for order JT101 straight
 * from an intent; its sheet lists two meters, METER1 and METER2, while METER3 is not on it.
 * shown() tells which reading rows and buttons a meter screen offers.
 */
package com.employee.sfpm.meter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.employee.sfpm.AppTestBase;
import com.employee.sfpm.R;
import com.employee.sfpm.jobtask.JobTaskDetail;
import com.employee.sfpm.qrcode.CameraFrames;
import com.employee.sfpm.qrcode.MeterActivity;
import com.employee.sfpm.stub.StubServer;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MeterTest extends AppTestBase {
	static final String METER1 = "MT000001-0000-0000-0000-000000000001";
	static final String METER2 = "MT000001-0000-0000-0000-000000000002";
	static final String METER3 = "MT000001-0000-0000-0000-000000000003";

	/** The meter sheet of work order JT101 (its sheet MSHEET01), opened from the order's sheet button. */
	private MeterSheetList openSheet() {
		loginMain();
		// The order screen is built directly from an intent with its Onlyid, without going through
		// the work-order list.
		Intent intent = new Intent().putExtra("Onlyid", "JT101").putExtra("OperType", "0");
		JobTaskDetail order = Robolectric.buildActivity(JobTaskDetail.class, intent).setup().get();
		click(order, R.id.btn_sheet);
		MeterSheetList sheet = next(order);
		assertEquals("CB202405", text(sheet, R.id.sheetid));
		assertEquals(2, ((ListView) sheet.findViewById(R.id.comlst)).getCount());
		return sheet;
	}

	/** A keyboard-wedge scanner types the code into the field and presses Enter. */
	private void wedgeScan(Activity screen, String code) {
		type(screen, R.id.actv, code);
		// Only a key-down Enter is sent; the field's key handling must act on that alone.
		screen.findViewById(R.id.actv).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	private static boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void sheetScanReadsAMeter() {
		MeterSheetList sheet = openSheet();
		wedgeScan(sheet, METER2);
		MeterInfo meter = next(sheet);
		assertEquals("SB-201", text(meter, R.id.meterid));
		assertEquals("2024-04-30", text(meter, R.id.meterstate));
		// METER2's screen shows row 2 with a previous reading of 12 and hides row 3, so it takes
		// two readings.
		assertEquals("12", text(meter, R.id.row2ds2));
		assertTrue(shown(meter, R.id.trow2));
		assertFalse(shown(meter, R.id.trow3));
		type(meter, R.id.row1ds3, "365");
		type(meter, R.id.row2ds3, "15");
		click(meter, R.id.btn_post);
		assertEquals("提交成功", latestToast());
		assertTrue(meter.isFinishing());
		// Reading 2 is stored as typed in record MR02.
		assertEquals("15", StubServer.query("SELECT reading2 FROM mt_records WHERE Onlyid = 'MR02';").get(0).get("reading2"));

		// a read record shows no entry any more
		wedgeScan(sheet, METER2);
		MeterInfo again = next(sheet);
		// Once read, the same meter opens without the entry row and submit button.
		assertFalse(shown(again, R.id.row6));
		assertFalse(shown(again, R.id.btn_post));

		// a meter whose record can't be loaded shows nothing to submit
		StubServer.query("DROP TABLE mt_meters CASCADE");
		wedgeScan(sheet, METER1);
		assertFalse(shown(next(sheet), R.id.btn_post));
	}

	@Test
	public void aMeterNotOnTheSheetIsRefused() {
		MeterSheetList sheet = openSheet();
		wedgeScan(sheet, METER3);
		assertEquals("该表具不在本抄表单中", latestToast());
		// A refused code starts no screen.
		assertNull(shadowOf(sheet).getNextStartedActivity());
	}

	@Test
	public void cameraScanOfTheSheetRescansTwoSecondsAfterARefusal() {
		MeterSheetList sheet = openSheet();
		click(sheet, R.id.funcbtn);
		MeterActivity scanner = next(sheet);
		CameraFrames.show(scanner, METER3);
		// waitFor polls until the refusal toast appears.
		waitFor(() -> latestToast() != null);
		assertEquals("该表具不在本抄表单中", latestToast());
		// no frame is read until the scanner starts again after 2 s
		CameraFrames.show(scanner, METER1);
		// 1900 ms after the refusal a METER1 frame is still ignored. The next 100 ms complete the
		// 2000 ms pause, and a fresh frame then opens the meter.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(scanner).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		CameraFrames.show(scanner, METER1);
		waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
		MeterInfo meter = next(scanner);
		// The camera scanner finishes itself once it has opened the meter.
		assertTrue(scanner.isFinishing());
		assertEquals("DB-101", text(meter, R.id.meterid));
	}

	@Test
	public void searchOpensAMeterAndReadsIt() {
		Activity search = openHome(loginMain(), "表具查询");
		type(search, R.id.actv, "电表");
		click(search, R.id.search);
		ListView list = (ListView) search.findViewById(R.id.comlst);
		assertEquals(2, list.getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("三号楼电表", ((TextView) row.findViewById(R.id.metername)).getText().toString());
		// Row index 1 is 三号楼电表 (DB-301), which has three reading rows.
		list.performItemClick(row, 1, 1);
		MeterSearchInfo meter = next(search);
		assertTrue(shown(meter, R.id.trow3));
		assertEquals("90", text(meter, R.id.row3ds2));
		type(meter, R.id.row1ds3, "810");
		type(meter, R.id.row2ds3, "404");
		click(meter, R.id.btn_post);
		// With row 3 left empty the post is refused and the screen stays open, so every shown
		// reading is required.
		assertEquals("请填写读数", latestToast());
		assertFalse(meter.isFinishing());
		type(meter, R.id.row3ds3, "91");
		click(meter, R.id.btn_post);
		assertEquals("提交成功", latestToast());
		// From the search screen the reading goes to mt_meters' ds3 column rather than a sheet
		// record.
		assertEquals("91", StubServer.query("SELECT ds3 FROM mt_meters WHERE Bh = 'DB-301';").get(0).get("ds3"));
	}

	@Test
	public void aScannedIdOpensTheMeterAndShortTextSearches() {
		Activity search = openHome(loginMain(), "表具查询");
		// A full scanned id opens the meter directly, while short text such as 水表 runs a search
		// that lists one meter.
		wedgeScan(search, METER1);
		MeterSearchInfo meter = next(search);
		assertEquals("一号楼电表", text(meter, R.id.metername));
		wedgeScan(search, "水表");
		assertEquals(1, ((ListView) search.findViewById(R.id.comlst)).getCount());
	}
}
