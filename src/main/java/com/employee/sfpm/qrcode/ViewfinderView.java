/*
 * Draws the scanner overlay on top of the camera preview. Everything outside the framing square is
 * covered with the mask colour, the square gets a 4-pixel border, and a short "laser" bar runs
 * across its middle. The square comes from CaptureActivity.framingRect applied to this view's
 * size.
 */
package com.employee.sfpm.qrcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.employee.sfpm.R;

/** Drawn over the camera preview: darkens all but the framing square, where a code is read. */
public final class ViewfinderView extends View {
	private final Paint paint = new Paint();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Same rule DecodeHandler applies to the frame size, so the drawn square matches the
		// decoded area.
		Rect frame = CaptureActivity.framingRect(width, height);
		paint.setColor(getResources().getColor(R.color.viewfinder_mask));
		// Four bands, top, left, right and bottom, tile the whole view except the frame.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
		paint.setColor(getResources().getColor(R.color.viewfinder_frame));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		canvas.drawRect(frame, paint);
		// The paint is reused across draws; returning to FILL keeps the laser bar and the next
		// draw's mask filled.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.viewfinder_laser));
		// Example: top 100 and height 300 give middle 250, and the bar spans y 249 to 252, 3
		// pixels tall.
		int middle = frame.height() / 2 + frame.top;
		canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);
	}
}
