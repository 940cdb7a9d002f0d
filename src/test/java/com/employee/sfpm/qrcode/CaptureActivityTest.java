package com.employee.sfpm.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.employee.sfpm.AppTestBase;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CaptureActivityTest extends AppTestBase {
	@Test
	public void plainScannerReturnsTheCode() {
		final CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		CameraFrames.show(scanner, "hello");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return scanner.isFinishing();
			}
		});
		assertEquals("hello", shadowOf(scanner).getResultIntent().getStringExtra("result"));
	}
}
