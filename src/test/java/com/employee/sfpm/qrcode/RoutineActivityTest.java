package com.employee.sfpm.qrcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.employee.sfpm.AppTestBase;
import com.employee.sfpm.R;
import com.employee.sfpm.routine.RoutineCheckList;
import com.employee.sfpm.routine.RoutineInfoNew;
import com.employee.sfpm.routine.RoutineInfoOffline;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RoutineActivityTest extends AppTestBase {

	@Test
	public void cameraCodeOpensTheServersRecordOrTheStoredPointOffline() {
		assertEquals(RoutineInfoNew.class.getName(), scan("RP000001-0000-0000-0000-000000000001", "RR01"));
		assertEquals(RoutineInfoOffline.class.getName(), scan("04C3D4E5", "RR03"));
	}

	/** From the sheet's 扫描 button, the camera shows code; returns the record screen it opens. */
	private String scan(String code, String recorder) {
		loginMain();
		RoutineCheckList sheet = Robolectric.buildActivity(RoutineCheckList.class,
				new Intent(RuntimeEnvironment.getApplication(), RoutineCheckList.class).putExtra("Onlyid", "RTASK01"))
				.setup().get();
		click(sheet.findViewById(R.id.funcbtn));
		final RoutineActivity scanner = next(sheet);
		CameraFrames.show(scanner, code);
		waitFor(scanner::isFinishing);
		Intent record = shadowOf(scanner).getNextStartedActivityForResult().intent;
		assertEquals(recorder, record.getStringExtra("Onlyid"));
		return record.getComponent().getClassName();
	}
}
