/*
 * Runs zxing decoding on a background looper, one camera preview frame per message. Each
 * R.id.decode message carries an NV21 frame with its width and height in arg1 and arg2. Only the
 * framing square is decoded, found through CaptureActivity.framingRect, the same rule
 * ViewfinderView uses to draw the square on screen. Every frame ends in exactly one message to
 * resultHandler. A read code gives decode_succeeded, with the Result and a thumbnail bitmap. No
 * code gives decode_failed. An R.id.quit message stops this handler's looper.
 */
package com.employee.sfpm.qrcode;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.employee.sfpm.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Decodes preview frames on the decode thread: the luminance of the framing square of a YUV
 * (NV21) frame is binarized and read by zxing; the answer goes back to the main thread.
 */
final class DecodeHandler extends Handler {
	/**
	 * Bundle key under which the thumbnail of the decoded area travels with decode_succeeded.
	 */
	static final String BARCODE_BITMAP = "barcode_bitmap";

	private final Handler resultHandler;
	/**
	 * One reader serves every frame; decodeWithState keeps its hints between calls, and reset()
	 * clears per-frame state.
	 */
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();

	DecodeHandler(Looper looper, Handler resultHandler) {
		super(looper);
		this.resultHandler = resultHandler;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.decode) {
			decode((byte[]) message.obj, message.arg1, message.arg2);
		} else if (message.what == R.id.quit) {
			// Quitting the looper ends the decode thread's loop, so frames posted after this are
			// never handled.
			Looper.myLooper().quit();
		}
	}

	private void decode(byte[] data, int width, int height) {
		// The crop is computed from the frame's own size, so it matches the camera image rather
		// than the view.
		Rect rect = CaptureActivity.framingRect(width, height);
		// The last argument false leaves the crop unmirrored; only the framing square's luminance
		// is fed to the binarizer.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
				rect.left, rect.top, rect.width(), rect.height(), false);
		Result rawResult = null;
		try {
			rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException re) {
			// no code in this frame
		} finally {
			// Resetting in finally clears the reader's state whether the frame decoded or threw.
			multiFormatReader.reset();
		}
		if (rawResult == null) {
			Message.obtain(resultHandler, R.id.decode_failed).sendToTarget();
			return;
		}
		Message message = Message.obtain(resultHandler, R.id.decode_succeeded, rawResult);
		Bundle bundle = new Bundle();
		// renderThumbnail returns packed ARGB rows of the cropped area at reduced size, so the
		// thumbnail width serves as both the row stride and the bitmap width.
		int[] pixels = source.renderThumbnail();
		bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(pixels, 0, source.getThumbnailWidth(),
				source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
		message.setData(bundle);
		message.sendToTarget();
	}
}
