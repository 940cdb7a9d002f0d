package com.employee.sfpm.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.google.zxing.Result;

import java.io.IOException;

/**
 * The QR scanner: shows the camera's preview (layout captureqr) and hands each preview frame to
 * the decode thread (zxing core) until a code is read, then calls {@link #handleDecode}.
 * Subclasses override handleDecode; after a refused code they call
 * {@code handler.restartPreviewAndDecode()} to scan again.
 * <p>
 * Opened plainly (MeterSearchList and DeviceSearchList start it for a result), a read code beeps,
 * is set as the result (extra "result", RESULT_OK) and closes the scanner: the search screen then
 * opens the scanned meter or device.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {
	private static final int REQUEST_CAMERA = 1;
	private static final long VIBRATE_DURATION = 200L;

	public CaptureActivityHandler handler;
	protected InactivityTimer inactivityTimer;
	Camera camera;
	private ViewfinderView viewfinderView;
	private boolean hasSurface;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.captureqr);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
		}
		playBeep = ((AudioManager) getSystemService(AUDIO_SERVICE))
				.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			// null where the sound can't be played
			mediaPlayer = MediaPlayer.create(this, R.raw.beep);
		}
		inactivityTimer.onActivity();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA },
					REQUEST_CAMERA);
			return;
		}
		try {
			if (camera == null) {
				camera = Camera.open();
				camera.setPreviewDisplay(surfaceHolder);
				camera.setDisplayOrientation(90);
				camera.startPreview();
			}
		} catch (IOException | RuntimeException e) {
			Toast.makeText(getApplicationContext(), "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, camera);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (hasSurface) {
				initCamera(((SurfaceView) findViewById(R.id.preview_view)).getHolder());
			}
		} else {
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/** The part of a preview frame that is decoded: a centred square, as the viewfinder shows it. */
	static Rect framingRect(int width, int height) {
		int side = Math.min(width, height) * 3 / 4;
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	void drawViewfinder() {
		viewfinderView.invalidate();
	}

	/** A code was read from the camera. */
	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
		finish();
	}

	protected void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VIBRATE_DURATION);
	}
}
