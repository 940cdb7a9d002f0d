package com.employee.sfpm.qrcode;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.employee.sfpm.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.RuntimeEnvironment;

/**
 * The camera for scanner tests: Robolectric's camera shadow hands the scanner a preview frame
 * (NV21, the preview size 640x480) that shows a QR code, which the scanner decodes for real.
 */
public final class CameraFrames {
	private static final int WIDTH = 640, HEIGHT = 480, QR_SIDE = 200;

	private CameraFrames() {
	}

	/** The preview surface is made (camera permission granted): the scanner opens the camera. */
	public static void open(CaptureActivity scanner) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		SurfaceView view = (SurfaceView) scanner.findViewById(R.id.preview_view);
		SurfaceHolder holder = view.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}

	/** The camera shows text as an upright QR code in the middle of the picture. */
	public static void show(CaptureActivity scanner, String text) {
		if (scanner.camera == null) {
			open(scanner);
		}
		shadowOf(scanner.camera).invokePreviewCallback(frame(text));
	}

	/** A grey-level frame (light background) with text's QR code centred; null text: no code. */
	public static byte[] frame(String text) {
		byte[] data = new byte[WIDTH * HEIGHT * 3 / 2];
		java.util.Arrays.fill(data, (byte) 0xF0);
		java.util.Arrays.fill(data, WIDTH * HEIGHT, data.length, (byte) 128);
		if (text == null) {
			return data;
		}
		try {
			BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIDE, QR_SIDE);
			int left = (WIDTH - qr.getWidth()) / 2, top = (HEIGHT - qr.getHeight()) / 2;
			for (int y = 0; y < qr.getHeight(); y++) {
				for (int x = 0; x < qr.getWidth(); x++) {
					if (qr.get(x, y)) {
						data[(top + y) * WIDTH + left + x] = 0x10;
					}
				}
			}
		} catch (WriterException e) {
			throw new AssertionError(e);
		}
		return data;
	}
}
