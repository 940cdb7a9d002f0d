/*
 * Provides a view whose size along one orientation follows a scrolling offset, and which can
 * switch into a working state when released past a threshold. Every size change passes through
 * setSize, which fires shrinking-started and shrinking-stopped events on the transitions between
 * no size and a positive size. release either animates to a working size and fires the
 * starting-work event, or animates back to zero. completeWorking later animates back to zero and
 * leaves the working state. Animated sizes also go through setSize, so the events follow the
 * animations as well as direct calls.
 */
package android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cyrarex.android.R;
import cyrarex.android.utilities.WidgetUtil;
import cyrarex.android.utilities.event.EventArgs;
import cyrarex.android.utilities.event.EventHandler;
import cyrarex.android.utilities.event.EventListenerBase;
import cyrarex.android.utilities.event.EventListenerRegister;
import cyrarex.android.utilities.misc.Action1;
import cyrarex.android.widget.IShrinkingView;
import cyrarex.android.widget.SizeAnimation;

public class ShrinkingView extends LayoutWrapperView implements IShrinkingView {

	private static final int DEFAULT_ORIENTATION = LinearLayout.VERTICAL;
	private static final int DEFAULT_INITIAL_SIZE = -1;
	private static final float DEFAULT_OFFSET_TO_SIZE_RATE = 0.6f;
	private static final int DEFAULT_SHRINKING_DURATION_IN_MILL = 500;
	private static final int DEFAULT_SIZE_TRIGGER_WORKING = -1;
	private static final int DEFAULT_SIZE_WHEN_WORKING = 0;

	// //////////////////////////
	// CONSTRUCTORS
	//

	public ShrinkingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ShrinkingView(Context context, AttributeSet attrs) {
		// Supplies the default style resource as defStyle, which extractAttrs then hands to
		// obtainStyledAttributes.
		this(context, attrs, R.style.Widget_Defaults_ShrinkingView);
	}

	public ShrinkingView(Context context) {
		super(context);
	}

	// //////////////////////////
	// ATTRIBUTES
	//

	private int orientation;
	/**
	 * Size applied whenever layout params are set; the default -1 turns this off.
	 */
	private int initialSize;
	private float offsetToSizeRate;
	/**
	 * Minimum size release needs before entering the working state. Zero or below lets any size
	 * qualify.
	 */
	private int sizeTriggerWorking;
	private int sizeWhenWorking;
	private long shrinkingDurationInMill;

	public int getSizeTriggerWorking() {
		return this.sizeTriggerWorking;
	}

	@Override
	protected void extractAttrs(Context context, AttributeSet attrs, int defStyle) {
		super.extractAttrs(context, attrs, defStyle);

		/* extract customized properties from current style */
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Widget_ShrinkingView, defStyle, defStyle);
		try {
			this.orientation = a.getInt(R.styleable.Widget_ShrinkingView_orientation, DEFAULT_ORIENTATION);
			this.initialSize = a.getDimensionPixelSize(R.styleable.Widget_ShrinkingView_initialSize,
					DEFAULT_INITIAL_SIZE);
			this.offsetToSizeRate = a.getFloat(R.styleable.Widget_ShrinkingView_offsetToSizeRate,
					DEFAULT_OFFSET_TO_SIZE_RATE);
			this.sizeTriggerWorking = a.getDimensionPixelSize(R.styleable.Widget_ShrinkingView_sizeTriggerWorking,
					DEFAULT_SIZE_TRIGGER_WORKING);
			this.sizeWhenWorking = a.getDimensionPixelSize(R.styleable.Widget_ShrinkingView_sizeWhenWorking,
					DEFAULT_SIZE_WHEN_WORKING);
			this.shrinkingDurationInMill = (long) a.getInteger(R.styleable.Widget_ShrinkingView_shrinkingDurationInMill,
					DEFAULT_SHRINKING_DURATION_IN_MILL);
		} finally {
			a.recycle();
		}
	}

	// //////////////////////////
	// OVERRIDDEN METHOD
	//

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);

		// Runs on every setLayoutParams call, so each call resets the size to initialSize.
		if (this.initialSize >= 0)
			this.setSize(this.initialSize);
	}

	// //////////////////////////
	// SIZING
	//

	public final int getSize() {
		return WidgetUtil.getSize(this, this.orientation);
	}

	public final void setSize(int size) {
		// The shrinking state is read before resizing so that events fire only on transitions.
		// Started fires when a view with no positive size and no work goes positive. Stopped fires
		// when a shrinking view drops to zero or below.
		boolean shrinking = this.isInShrinking();
		if (!shrinking && size > 0)
			this.evShrinkingStarted.fireEvent(this, null, null);
		WidgetUtil.setSize(this, this.orientation, size, true);
		if (shrinking && size <= 0)
			this.evShrinkingStopped.fireEvent(this, null, null);
	}

	@Override
	public boolean reset() {
		boolean ret = false;
		// Only a view that is not shrinking is reset. Its size is already at most zero and it is
		// not working, so setSize(0) fires neither event here.
		if (!this.isInShrinking()) {
			setSize(0);
			ret = true;
		}
		return ret;
	}

	@Override
	public void updateScrollingOffset(int offset) {
		// Example: an offset of 100 at the default rate of 0.6 gives a size of 60. A negative
		// offset clamps to 0.
		setSize(Math.max(0, Math.round(offset * this.offsetToSizeRate)));
	}

	@Override
	public boolean isInShrinking() {
		// Working counts as shrinking, so the view stays active even when the working size is
		// zero.
		return getSize() > 0 || this.working;
	}

	// //////////////////////////
	// WORK LOGIC
	//

	private boolean working;

	public boolean isWorking() {
		return this.working;
	}

	public void completeWorking() {
		if (this.working) {
			// working is cleared right after the animation starts, so while it runs isInShrinking
			// depends on the size alone.
			startSizeAnimation(0);
			this.working = false;
		}
	}

	private EventHandler<ShrinkingView, EventArgs, EventListenerBase<ShrinkingView, EventArgs>> startingWork = 
			new EventHandler<ShrinkingView, EventArgs, EventListenerBase<ShrinkingView, EventArgs>>(this, "starting_work", null);

	public final EventListenerRegister<ShrinkingView, EventArgs, EventListenerBase<ShrinkingView, EventArgs>> forStartingWork() {
		return this.startingWork.getListenerRegister();
	}

	public boolean canWork() {
		// With the default trigger of -1, any size passes this check.
		return getSize() >= this.sizeTriggerWorking;
	}

	@Override
	public void release() {
		// Example: with a trigger of 120, a size of 150 animates to sizeWhenWorking and fires
		// starting work. A size of 80 animates back to 0 without working.
		if (this.sizeTriggerWorking <= 0 || canWork()) {
			startSizeAnimation(this.sizeWhenWorking);
			this.working = true;
			this.startingWork.fireEvent(this, null, null);
		} else {
			startSizeAnimation(0);
		}
	}

	private void startSizeAnimation(int targetSize) {
		// Animates from the current size to targetSize over shrinkingDurationInMill. Each size the
		// callback reports goes through setSize, so the started and stopped events follow the
		// animation.
		SizeAnimation a = new SizeAnimation(this, getSize(), new Action1<Integer>() {
			public void run(Integer size) {
				setSize(size);
			}
		}, targetSize, this.shrinkingDurationInMill);

		startAnimation(a);
	}

	// //////////////////////////
	// EVENTS
	//

	private final EventHandler<View, EventArgs, EventListenerBase<View, EventArgs>> evShrinkingStarted = new EventHandler<View, EventArgs, EventListenerBase<View, EventArgs>>(
			this, "shrinking_started", null);

	private final EventHandler<View, EventArgs, EventListenerBase<View, EventArgs>> evShrinkingStopped = new EventHandler<View, EventArgs, EventListenerBase<View, EventArgs>>(
			this, "shrinking_stopped", null);

	@Override
	public EventListenerRegister<View, EventArgs, EventListenerBase<View, EventArgs>> forShrinkingStarted() {
		return this.evShrinkingStarted.getListenerRegister();
	}

	@Override
	public EventListenerRegister<View, EventArgs, EventListenerBase<View, EventArgs>> forShrinkingStopped() {
		return this.evShrinkingStopped.getListenerRegister();
	}
}
