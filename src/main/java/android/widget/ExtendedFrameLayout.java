/*
 * A FrameLayout that notifies registered listeners each time requestLayout is called on it, after
 * the normal request has been passed up.
 */
package android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cyrarex.android.utilities.event.EventArgs;
import cyrarex.android.utilities.event.EventHandler;
import cyrarex.android.utilities.event.EventListenerBase;
import cyrarex.android.utilities.event.EventListenerRegister;
import cyrarex.android.widget.ILayoutListener;

public class ExtendedFrameLayout extends FrameLayout implements ILayoutListener {
	public ExtendedFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ExtendedFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExtendedFrameLayout(Context context) {
		super(context);
	}

	@Override
	public void requestLayout() {
		super.requestLayout();

		this.fireLayoutRequested();
	}

	/**
	 * Listeners subscribe through forLayoutRequested; firing passes this view and two null
	 * arguments.
	 */
	private EventHandler<View, EventArgs, EventListenerBase<View, EventArgs>> evLayoutRequested =
			new EventHandler<View, EventArgs, EventListenerBase<View, EventArgs>>

			(this, "layout_requested", null);

	@Override
	public EventListenerRegister<View, EventArgs, EventListenerBase<View, EventArgs>> forLayoutRequested() {
		return this.evLayoutRequested.getListenerRegister();
	}

	private void fireLayoutRequested() {
		// Field initializers run only after the FrameLayout constructor returns, so a
		// requestLayout made during it would find the handler null; the check skips firing then.
		if (evLayoutRequested != null) {
			evLayoutRequested.fireEvent(this, null, null);
		}
	}
}
