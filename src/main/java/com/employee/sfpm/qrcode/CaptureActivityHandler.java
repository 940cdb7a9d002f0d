package com.employee.sfpm.qrcode;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.employee.sfpm.R;
import com.google.zxing.Result;

/**
 * Runs the scan on the main thread: asks the camera for one preview frame at a time, sends it to
 * the decode thread, and on its answer either asks for the next frame or hands the code to
 * {@link CaptureActivity#handleDecode}. Auto focus repeats while a frame is awaited.
 */
public final class CaptureActivityHandler extends Handler {
	private static final long AUTO_FOCUS_INTERVAL = 1500L;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final CaptureActivity activity;
	private final Camera camera;
	private final HandlerThread decodeThread;
	private final DecodeHandler decodeHandler;
	private State state;
	/** True while a requested frame has not come. */
	private boolean frameWanted;

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (!frameWanted) {
				return;
			}
			frameWanted = false;
			Camera.Size size = camera.getParameters().getPreviewSize();
			decodeHandler.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
		}
	};

	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			sendEmptyMessageDelayed(R.id.auto_focus, AUTO_FOCUS_INTERVAL);
		}
	};

	CaptureActivityHandler(CaptureActivity activity, Camera camera) {
		this.activity = activity;
		this.camera = camera;
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new DecodeHandler(decodeThread.getLooper(), this);
		state = State.SUCCESS;
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.auto_focus) {
			if (state == State.PREVIEW) {
				requestAutoFocus();
			}
		} else if (message.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		} else if (message.what == R.id.decode_succeeded) {
			state = State.SUCCESS;
			activity.handleDecode((Result) message.obj, message.getData().<Bitmap>getParcelable(
					DecodeHandler.BARCODE_BITMAP));
		} else if (message.what == R.id.decode_failed) {
			// nothing read in this frame: try the next one
			state = State.PREVIEW;
			requestFrame();
		}
	}

	/** Starts scanning again after a code was read. */
	public void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			requestFrame();
			requestAutoFocus();
			activity.drawViewfinder();
		}
	}

	/** Stops the decode thread and the preview (the activity pauses). */
	void quitSynchronously() {
		state = State.DONE;
		camera.stopPreview();
		decodeHandler.obtainMessage(R.id.quit).sendToTarget();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// continue
		}
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
		removeMessages(R.id.auto_focus);
	}

	private void requestFrame() {
		frameWanted = true;
		camera.setOneShotPreviewCallback(previewCallback);
	}

	private void requestAutoFocus() {
		try {
			camera.autoFocus(autoFocusCallback);
		} catch (RuntimeException e) {
			// a camera without auto focus keeps its fixed focus
		}
	}
}
