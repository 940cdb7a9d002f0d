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
import com.employee.sfpm.medicalwaste.ReceiveMedicalWasteInfo;
import com.employee.sfpm.routine.RoutinePointRecordListNew;

import org.junit.Test;

/** The camera scanner: a QR picture's frame decoded by zxing reaches handleDecode. */
public class ScannerTest extends AppTestBase {
	static final String POINT = "DK000001-0000-0000-0000-000000000001";

	@Test
	public void plainScannerFromMeterSearchHandsTheCodeBackAndCloses() {
		Activity search = openHome(loginMain(), "表具查询");
		click(search, R.id.funcbtn);
		CaptureActivity scanner = next(search);
		assertEquals(CaptureActivity.class, scanner.getClass());
		// a frame without a code is passed over: the camera's next frames are read
		CameraFrames.show(scanner, null);
		waitFor(() -> {
			CameraFrames.show(scanner, "MT000001-0000-0000-0000-000000000001");
			return scanner.isFinishing();
		});
		assertEquals("MT000001-0000-0000-0000-000000000001",
				shadowOf(scanner).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void deskScanListsThePointsRecords() {
		DeskScanActivity scanner = openHome(loginMain(), "扫一扫");
		CameraFrames.show(scanner, POINT);
		waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
		RoutinePointRecordListNew records = next(scanner);
		assertTrue(scanner.isFinishing());
		assertEquals("一号楼前台", text(records, R.id.roomName));
		ListView list = (ListView) records.findViewById(R.id.comlst);
		assertEquals(2, list.getCount());
		assertEquals("李四", row(list, 0, R.id.operator));
		assertEquals("异常", row(list, 0, R.id.abnormal));
		assertEquals("2024-05-01 08:12", row(list, 1, R.id.checkTimeEnd));
	}

	@Test
	public void deskScanOfAnUnknownCodeSaysSo() {
		DeskScanActivity scanner = openHome(loginMain(), "扫一扫");
		CameraFrames.show(scanner, "not a point");
		waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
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
		assertNull(latestToast());
	}

	static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}
}
