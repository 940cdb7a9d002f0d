/*
 * Extends LinearLayout so each child can pick, through its layout params, the order in which it is
 * measured and the order in which it is drawn, apart from its position among the children. An
 * internal hierarchy listener keeps two sorted lists in step as children come and go: child views
 * by measure order and child indices by draw order. During onMeasure, getVirtualChildAt serves
 * children from the first list, and getChildDrawingOrder serves the second. Hierarchy and size
 * events are passed on to listeners set by callers.
 */
package android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import cyrarex.android.R;

public class ExtendedLinearLayout extends LinearLayout {

	public ExtendedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		initilize();
	}

	public ExtendedLinearLayout(Context context) {
		super(context);

		initilize();
	}
	
	private void initilize() {
		// Without this the framework never calls getChildDrawingOrder, and childrenWithDrawOrder
		// would have no effect on drawing.
		setChildrenDrawingOrderEnabled(true);
		childrenWithMeasureOrder = new ArrayList<View>();
		childrenWithDrawOrder = new ArrayList<Integer>();
		// Installed through super because the override below only records a relay target, and this
		// listener must see every add and remove.
		super.setOnHierarchyChangeListener(directOnHierarchyChangeListener);
	}
	
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}
	
	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Params of this type are reused as they are; the copied cases keep margins or just width
        // and height, with both orders at 0.
        return p instanceof LayoutParams ? (LayoutParams) p :
        		p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) :
        				new LayoutParams(p);
    }
	
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
    
	@Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
    	// Kept aside rather than passed up, so the internal listener stays installed and forwards
    	// each event here after the lists are updated.
    	relayOnHierarchyChangeListener = listener;
	}
    
	private void handleChildViewRemoved(View parent, View child) {
		synchronized (lockChildrenWithOrder) {
			if (parent == this) {
				childrenWithMeasureOrder.remove(child);
				final int index = indexOfChild(child);
				// Removes by value, the entry equal to the child's index, then moves later indices
				// down by one; e.g. draw list [2, 0, 1] losing child 0 becomes [2, 1], then [1,
				// 0].
				childrenWithDrawOrder.remove(Integer.valueOf(index));
				shiftDrawIndices(index + 1, -1);
			}
		}
		
		if (relayOnHierarchyChangeListener != null) {
			relayOnHierarchyChangeListener.onChildViewRemoved(parent, child);
		}
	}

	private void handleChildViewAdded(View parent, View child) {
		synchronized (lockChildrenWithOrder) {
			if (parent == this) {
				final int measureOrder = getChildMeasureOrder(child);
		        int i;
				// Inserts after the last child whose measure order is not greater, so equal orders
				// keep the order of addition; e.g. orders [0, 0, 2] plus order 1 gives [0, 0, 1,
				// 2].
				for (i = childrenWithMeasureOrder.size() - 1; i >= 0; i--) {
		            if (measureOrder >= getChildMeasureOrder(childrenWithMeasureOrder.get(i))) {
		                break;
		            }
		        }
		        childrenWithMeasureOrder.add(i + 1, child);
		        
		        final int index = indexOfChild(child);
		        // Indices at or past the new slot move up first, so stored entries point at the
		        // right views again before getChildAt compares their draw orders.
		        shiftDrawIndices(index, 1);
		        final int drawOrder = getChildDrawOrder(index);
				for (i = childrenWithDrawOrder.size() - 1; i >= 0; i--) {
		            if (drawOrder >= getChildDrawOrder(childrenWithDrawOrder.get(i))) {
		                break;
		            }
		        }
				childrenWithDrawOrder.add(i + 1, index);
			}
		}
		
		if (relayOnHierarchyChangeListener != null) {
			relayOnHierarchyChangeListener.onChildViewAdded(parent, child);
		}
	}
	
	private void shiftDrawIndices(int from, int delta) {
		for (int i = 0; i < childrenWithDrawOrder.size(); i++) {
			final int entry = childrenWithDrawOrder.get(i);
			if (entry >= from) {
				childrenWithDrawOrder.set(i, entry + delta);
			}
		}
	}
	
	private int getChildMeasureOrder(View child) {
		int ret = 0;
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		// Children with params of another type count as order 0.
		if (lp instanceof LayoutParams) {
			ret = ((LayoutParams)lp).measureOrder;
		}
		return ret;
	}
	
	private int getChildDrawOrder(int index) {
		int ret = 0;
		ViewGroup.LayoutParams lp = getChildAt(index).getLayoutParams();
		if (lp instanceof LayoutParams) {
			ret = ((LayoutParams)lp).drawOrder;
		}
		return ret;
	}
	
	@Override
	View getVirtualChildAt(int index) {
		View ret;
		// The flag holds only while onMeasure runs, so measuring walks children in measure order
		// while layout and other callers see normal order.
		if (measuring) {
			ret = childrenWithMeasureOrder.get(index);
		} else {
			ret = getChildAt(index);
		}
		return ret;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measuring = true;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuring = false;
	}
	
	@Override
    protected int getChildDrawingOrder(int childCount, int i) {
		// Returns the child index to draw at step i, relying on the list holding one entry per
		// child.
		return childrenWithDrawOrder.get(i);
	}
	
	public SizeChangedListener getOnSizeChangedListener() {
		return mSizeChangedListener;
	}

	public void setOnSizeChangedListener(SizeChangedListener sizeChangedListener) {
		this.mSizeChangedListener = sizeChangedListener;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		if (mSizeChangedListener != null) {
			mSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
		}
	}
	
	private final Object lockChildrenWithOrder = new Object();
	
	private OnHierarchyChangeListener relayOnHierarchyChangeListener;
	
	private OnHierarchyChangeListener directOnHierarchyChangeListener = new OnHierarchyChangeListener() {

		@Override
		public void onChildViewRemoved(View parent, View child) {
			handleChildViewRemoved(parent, child);
		}

		@Override
		public void onChildViewAdded(View parent, View child) {
			handleChildViewAdded(parent, child);
		}
		
	};
	
	/**
	 * Child views sorted by ascending measure order, ties in order of addition.
	 */
	private ArrayList<View> childrenWithMeasureOrder;
	
	/**
	 * Child indices sorted by ascending draw order; each entry must track its child's current
	 * index.
	 */
	private ArrayList<Integer> childrenWithDrawOrder;
	
	private boolean measuring;
	
	private SizeChangedListener mSizeChangedListener;
	
	public interface SizeChangedListener {
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}

	public static class LayoutParams extends android.widget.LinearLayout.LayoutParams {
		
		public final int getMeasureOrder() {
			return this.measureOrder;
		}
		
		public final int getDrawOrder() {
			return this.drawOrder;
		}
		
		private int measureOrder;
		
		private int drawOrder;
		
		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			
			TypedArray a = c.obtainStyledAttributes(
					attrs,
					R.styleable.Widget_ExtendedLinearLayout_Layout,
					0, 0);
			try {
				this.measureOrder = a.getInteger(R.styleable.Widget_ExtendedLinearLayout_Layout_layout_measureOrder, 0);
				this.drawOrder = a.getInteger(R.styleable.Widget_ExtendedLinearLayout_Layout_layout_drawOrder, 0);
			}
			finally {
				a.recycle();
			}
		}
		
		public LayoutParams(int width, int height, float weight) {
			super(width, height, weight);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}
		
		public LayoutParams(ViewGroup.LayoutParams source) {
	        super(source);
	    }

		public LayoutParams(ViewGroup.MarginLayoutParams source) {
	        super(source);
	    }
		
	}

}
