package cyrarex.android.utilities;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Utility methods for {@link View}.
 * 
 */
public final class WidgetUtil {

	/**
	 * @see {@link #getSize(View, int)}
	 */
	public static final int ORIENTATION_HORIZONTAL = 0;

	/**
	 * @see {@link #getSize(View, int)}
	 */
	public static final int ORIENTATION_VERTICAL = 1;

	/**
	 * Get size of the specific view according to the specific orientation.
	 * 
	 * @param targetView
	 *            The target view.
	 * @param orientationKind
	 *            [Enum]{@code WidgetUtil.ORIENTATION_HORIZONTAL} or {@code WidgetUtil.ORIENTATION_VERTICAL}.
	 * @return
	 */
	public static int getSize(View targetView, int orientationKind) {
		ExceptionUtil.assertArgumentNotNull(targetView, "targetView");
		int ret;
		// With no layout params the result is 0.
		ViewGroup.LayoutParams lp = targetView.getLayoutParams();
		if (lp == null) {
			ret = 0;
		} else {
			// Any value other than ORIENTATION_HORIZONTAL is treated as vertical.
			if (orientationKind == ORIENTATION_HORIZONTAL) {
				// This is the layout-params value, not the measured size, so it can be
				// MATCH_PARENT (-1) or WRAP_CONTENT (-2).
				ret = lp.width;
			} else {
				ret = lp.height;
			}
		}

		return ret;
	}

	/**
	 * Set size of the specific view according to the specific orientation.
	 * 
	 * @param targetView
	 * @param orientationKind
	 *            [Enum]{@code WidgetUtil.ORIENTATION_HORIZONTAL} or {@code WidgetUtil.ORIENTATION_VERTICAL}.
	 * @param size
	 *            Width or height of the view which refers to {@link ViewGroup.LayoutParams#width} or
	 *            {@link ViewGroup.LayoutParams#height}.
	 * @param needRequestLayout
	 *            If anything must be changed, call {@link View#requestLayout()} or not.
	 */
	public static void setSize(View targetView, int orientationKind, int size, boolean needRequestLayout) {
		ExceptionUtil.assertArgumentNotNull(targetView, "targetView");
		ViewGroup.LayoutParams lp = targetView.getLayoutParams();
		if (lp != null) {
			boolean changed = false;
			if (orientationKind == ORIENTATION_HORIZONTAL) {
				if (lp.width != size) {
					lp.width = size;
					changed = true;
				}
			} else {
				if (lp.height != size) {
					lp.height = size;
					changed = true;
				}
			}
			// Layout is requested only when the value actually changed.
			if (changed && needRequestLayout) {
				targetView.requestLayout();
			}
		}
	}

	/**
	 * Calculate the vertical gap between {@code target} and {@code reference} by summing the tops of {@code target}
	 * and its ancestors, minus the scroll offsets of those ancestors, up to {@code reference} or the root of the view
	 * hierarchy.
	 * 
	 * @param target
	 * @param reference
	 */
	public static int calculateGap(View target, View reference) {
		// Example: target top 10 in parent A (scrollY 5), and A top 100 in reference R (scrollY
		// 0), gives 10-5+100-0 = 105. The reference's scroll is subtracted, but its own top is not
		// added.
		ExceptionUtil.assertArgumentNotNull(target, "target");
		View v = target;
		int ret = 0;
		while (true) {
			ret += v.getTop();
			ViewParent p = v.getParent();
			if (p instanceof View) {
				v = (View) p;
				ret -= v.getScrollY();
			} else {
				break;
			}
			// Checked only after moving to a parent, so a reference equal to target never stops
			// the walk. A null or non-ancestor reference walks up to the root.
			if (v == reference) {
				break;
			}
		}
		return ret;
	}

	private WidgetUtil() {
	}
}
