/*
 * Robolectric tests of the camera scanners. CameraFrames feeds preview frames carrying a real QR
 * code, and each test checks which screen the decoded text opens. scanFromSearch drives the plain
 * CaptureActivity started from a search screen; it returns the code as an activity result, which
 * the test hands back to the search screen. The desk, medical-waste and point-record flows start
 * from home entries and open their next screen themselves. row() reads one field of a list row
 * straight from the adapter.
 */
package com.employee.sfpm.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.employee.sfpm.AppTestBase;
import com.employee.sfpm.R;
import com.employee.sfpm.device.DeviceInfo;
import com.employee.sfpm.medicalwaste.ReceiveMedicalWasteInfo;
import com.employee.sfpm.meter.MeterSearchInfo;
import com.employee.sfpm.routine.RoutinePointRecordListNew;

import org.junit.Test;

/** The camera scanner: a QR picture's frame decoded by zxing reaches handleDecode. */
public class ScannerTest extends AppTestBase {
	/**
	 * A checkpoint code present in the stub data; scanning it at the desk lists that point's
	 * records.
	 */
	static final String POINT = "DK000001-0000-0000-0000-000000000001";

	@Test
	public void plainScannerFromMeterSearchOpensTheScannedMeter() {
		MeterSearchInfo meter = scanFromSearch("表具查询", "MT000001-0000-0000-0000-000000000001");
		assertEquals("一号楼电表", text(meter, R.id.metername));
	}

	@Test
	public void plainScannerFromDeviceSearchOpensTheScannedDevice() {
		DeviceInfo device = scanFromSearch("设备查询", "DV000001-0000-0000-0000-000000000001");
		assertEquals("DT-02", text(device, R.id.deviceid));
	}

	/** The search screen's scan button: the scanner reads code and hands it back, and the screen opens it. */
	private <T extends Activity> T scanFromSearch(String entry, String code) {
		Activity search = openHome(loginMain(), entry);
		click(search, R.id.funcbtn);
		CaptureActivity scanner = next(search);
		// The exact class is checked, so a subclass of CaptureActivity would fail here.
		assertEquals(CaptureActivity.class, scanner.getClass());
		// a frame without a code is passed over: the camera's next frames are read
		CameraFrames.show(scanner, null);
		// The code is shown again on every poll until the scanner finishes.
		waitFor(() -> {
			CameraFrames.show(scanner, code);
			return scanner.isFinishing();
		});
		// The scanner's result code and intent are passed back to the search screen, which then
		// opens the item.
		shadowOf(search).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(),
				shadowOf(scanner).getResultIntent());
		return next(search);
	}

	@Test
	public void deskScanListsThePointsRecords() {
		DeskScanActivity scanner = openHome(loginMain(), "扫一扫");
		CameraFrames.show(scanner, POINT);
		// waitFor polls until the scanner has started a screen.
		waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
		RoutinePointRecordListNew records = next(scanner);
		assertTrue(scanner.isFinishing());
		assertEquals("一号楼前台", text(records, R.id.roomName));
		ListView list = (ListView) records.findViewById(R.id.comlst);
		assertEquals(2, list.getCount());
		// Row 0 is 李四's record, flagged abnormal; row 1 ends at 08:12.
		assertEquals("李四", row(list, 0, R.id.operator));
		assertEquals("异常", row(list, 0, R.id.abnormal));
		assertEquals("2024-05-01 08:12", row(list, 1, R.id.checkTimeEnd));
	}

	@Test
	public void deskScanOfAnUnknownCodeSaysSo() {
		DeskScanActivity scanner = openHome(loginMain(), "扫一扫");
		CameraFrames.show(scanner, "not a point");
		waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
		// An unknown code still opens the record screen, which shows the toast and finishes
		// itself.
		Activity records = next(scanner);
		assertEquals("无此巡检点", latestToast());
		assertTrue(records.isFinishing());
	}

	@Test
	public void medicalWasteScanOpensTheBag() {
		MedicalWasteActivity scanner = openHome(loginMain(), "医废扫码");
		CameraFrames.show(scanner, "YF20240002");
		waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
		ReceiveMedicalWasteInfo bag = next(scanner);
		assertEquals("YF20240002", text(bag, R.id.id));
		assertEquals("外科", text(bag, R.id.department));
		assertEquals("1.20", text(bag, R.id.weight));
		// A good scan shows no toast at all.
		assertNull(latestToast());
	}

	static String row(ListView list, int position, int id) {
		// The row is built from the adapter with no recycled view, and one TextView's text is read
		// from it.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}
}
