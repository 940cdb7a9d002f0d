/*
 * Lays itself over an anchor view found by id in the hosting Activity, taking the anchor's height
 * and horizontal edges, so its children follow the anchor as it scrolls. On each layout it
 * resolves the anchor and an optional boundary view, computes a new top from
 * WidgetUtil.calculateGap values, and calls layout on itself with the result. When the anchor is
 * first resolved it subscribes to scroll events of the anchor's IScrollListener ancestors and to
 * layout requests of a shared ILayoutListener ancestor, each calling requestLayout. Those
 * subscriptions live in one IAutoDisposeHost, disposed on detach with the cached anchor. The
 * context must be an Activity, since both lookups cast it.
 */
package android.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;

import cyrarex.android.R;
import cyrarex.android.utilities.WidgetUtil;
import cyrarex.android.utilities.dispose.IAutoDisposeHost;
import cyrarex.android.utilities.event.EventArgs;
import cyrarex.android.utilities.event.EventListenerBase;
import cyrarex.android.widget.ILayoutListener;
import cyrarex.android.widget.IScrollListener;
import cyrarex.android.widget.ScrollingEventArgs;

public class OverflowView extends FrameLayout {

	public OverflowView(Context context) {
		super(context);
	}
	
	public OverflowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		extractAttrs(context, attrs, 0);
	}

	public OverflowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		extractAttrs(context, attrs, defStyle);
	}
	
	protected void extractAttrs(Context context, AttributeSet attrs, int defStyle) {
		
		TypedArray attrsArray = context.obtainStyledAttributes(
				attrs,
				R.styleable.Widget_OverflowView,
				defStyle, defStyle);
		
		try {
			boundaryViewId = attrsArray.getResourceId(R.styleable.Widget_OverflowView_boundaryView, 0);
			anchorViewId = attrsArray.getResourceId(R.styleable.Widget_OverflowView_anchorView, 0);
		}
		finally {
			attrsArray.recycle();
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		disposeListeners();
		// Clearing the anchor makes the next layout look it up and subscribe again.
		anchorView = null;
		
		super.onDetachedFromWindow();
	}
	
	private void disposeListeners() {
		if (listenersHost != null) {
			listenersHost.disposeHost(false);
			listenersHost = null;
		}
	}
	
	/**
	 * 获取锚点view，并监听其祖先中的滚动容器的滚动事件，
	 * 以及同时是本view祖先的布局容器的布局请求事件，以便重新定位。
	 * 
	 * @return 锚点view
	 */
	private View getAnchorView() {
		if (anchorView == null
				&& anchorViewId > 0) {
			anchorView = ((Activity)getContext()).findViewById(anchorViewId);
			//确保能在滚动容器被销毁时，重新获得新的滚动容器的通知权
			disposeListeners();
			if (anchorView != null) {
				listenersHost = new IAutoDisposeHost.SimpleImplementation();
				ArrayList<ViewParent> scrollViewAncestors = new ArrayList<ViewParent>();
				ViewParent scrollView = anchorView.getParent();
				// Climbs until a parent that is not a View, subscribing to every scrolling
				// ancestor on the way and recording each ancestor for the check below.
				while (scrollView instanceof View) {
					scrollViewAncestors.add(scrollView);
					if (scrollView instanceof IScrollListener)
						((IScrollListener)scrollView).forScrolling().add(
								listenersHost,
								scrollingListener);
					scrollView = scrollView.getParent();
				}

				ILayoutListener appLayoutView = null;
				ViewParent layoutView = this.getParent();
				// Later matches overwrite earlier ones, so the outermost ancestor of this view
				// that is an ILayoutListener and also an ancestor of the anchor wins.
				while (layoutView instanceof View) {
					if (layoutView instanceof ILayoutListener 
							&& scrollViewAncestors.contains(layoutView)) //约束容器必须是要基于滚动的容器
						appLayoutView = (ILayoutListener) layoutView;
					layoutView = layoutView.getParent();
				}

				if (appLayoutView != null) {
					appLayoutView.forLayoutRequested().add(
							listenersHost,
							layoutRequestedListener);
				}
			}
		}
				
        return anchorView;
	}
	
	private View getBoundaryView() {
		// Cached once found; a null lookup is retried on the next layout.
		if (boundaryView == null
				&& (boundaryViewId > 0))
			boundaryView = ((Activity) getContext()).findViewById(boundaryViewId);
		
		return boundaryView;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		
		View target = getAnchorView();
        // The nested call from layout below lands here, so children get an ordinary layout inside
        // the new bounds.
        if (isInRelayout || target == null) {
        	super.onLayout(changed, left, top, right, bottom);
        } else {
        	View boundary = getBoundaryView();

			int posTargetToWindow;

			if (boundary != null) {
				int posTargetToLimit = WidgetUtil.calculateGap(target, boundary);
				// A negative anchor-to-boundary gap is clamped to 0, so the result is never less
				// than the boundary's own gap.
				posTargetToWindow = Math.max(0, posTargetToLimit) + WidgetUtil.calculateGap(boundary, null);
			} else {
				posTargetToWindow = WidgetUtil.calculateGap(target, null);
			}

			int posThisToWindow = WidgetUtil.calculateGap(this, null);
			
			// Converts the window-relative value into the coordinates layout takes; e.g.
			// posTargetToWindow 300, posThisToWindow 250 and getTop 50 give top = 300 - 200 = 100.
			top = posTargetToWindow - (posThisToWindow - getTop());
			bottom = top + target.getHeight();
			// Left and right are copied from the anchor's own frame, which is relative to the
			// anchor's parent.
			left = target.getLeft();
			right = target.getRight();
			
			//不禁锁，会出现递归导致的堆栈溢出
			isInRelayout = true;
        	this.layout(left, top, right, bottom);
        	isInRelayout = false;
        }
	}
	
	private boolean isInRelayout = false;
	private int boundaryViewId;
	private View boundaryView;
	private int anchorViewId;
	private View anchorView;
	private EventListenerBase<View, ScrollingEventArgs> scrollingListener = new EventListenerBase<View, ScrollingEventArgs>() {
		@Override
		public void onEvent(View sender, ScrollingEventArgs args) {
			// Scrolling moves the anchor, so the position is recomputed on the next layout.
			requestLayout();
		}
	};
	private EventListenerBase<View, EventArgs> layoutRequestedListener = new EventListenerBase<View, EventArgs>() {
		@Override
		public void onEvent(View sender, EventArgs args) {
			requestLayout();
		}
	};
	private IAutoDisposeHost listenersHost = null;
}
