/*
 * Animates a size linearly from a start value to an end value on each frame, either resizing the
 * view along an orientation or passing each size to a callback.
 */
package cyrarex.android.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.WidgetUtil;
import cyrarex.android.utilities.misc.Action1;

public class SizeAnimation extends Animation {
	private View targetView;
	private int orientation;
	private int startSize;
	private int gap;
	private Action1<Integer> sizeSetter;
	
	/**
	 * Used by both public constructors: rejects a null view and sets the duration before the size
	 * fields are filled.
	 */
	private SizeAnimation(final View targetView, final long duration) {
		ExceptionUtil.assertArgumentNotNull(targetView, "targetView");
		
		this.targetView = targetView;
		setDuration(duration);
	}
	
	public SizeAnimation(final View targetView, final int orientation, final int endSize, final long duration) {
		this(targetView, duration);

		this.orientation = orientation;
		
		// The start size is measured once, at construction.
		this.startSize = WidgetUtil.getSize(this.targetView, this.orientation);
		this.gap = endSize - this.startSize;
	}
	
	public SizeAnimation(final View targetView, final int startSize, final Action1<Integer> sizeSetter, final int endSize, final long duration) {
		this(targetView, duration);
		
		ExceptionUtil.assertArgumentNotNull(sizeSetter, "sizeSetter");
		this.startSize = startSize;
		this.sizeSetter = sizeSetter;
		
		this.gap = endSize - this.startSize;
	}
	
	@Override protected void applyTransformation(final float transitionRate, final Transformation transformation) {
		// Linear interpolation rounded to whole pixels; the gap may be negative, so start 100 and
		// end 40 give a gap of -60, and a rate of 0.5 gives 70.
		final int newSize = Math.round(startSize + gap * transitionRate);
		
		// A custom setter takes precedence over resizing the view directly
		if (sizeSetter != null) {
			sizeSetter.run(newSize);
		} else {
			WidgetUtil.setSize(targetView, orientation, newSize, true);
		}
	}
}
