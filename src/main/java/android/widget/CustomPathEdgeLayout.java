/*
 * Adds an optional custom edge shape, read from an edgePath attribute, to the clipped-edge layout.
 * When a shape is set, each layout padding hook adds the room that shape asks for at the given
 * width and height, and getEdgePath brings the shape up to date for the current edge bounds and
 * returns that same object. Without a shape, including when built from a Context alone (no
 * attributes are read then), the base rectangle is used.
 */
package android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import cyrarex.android.R;
import cyrarex.android.drawing.CustomPath;

public class CustomPathEdgeLayout extends ClippedEdgeLayout {
	public CustomPathEdgeLayout(Context context) {
		super(context);
	}

	public CustomPathEdgeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomPathEdgeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void extractAttrs(Context context, AttributeSet attrs, int defStyle) {
		super.extractAttrs(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.Widget_CustomPathEdgeLayout, 0, 0

		);

		try {
			this.edgePath = CustomPath.getCustomPath(a, context, R.styleable.Widget_CustomPathEdgeLayout_edgePath);
		} finally {
			a.recycle();
		}
	}

	/**
	 * No initializer on purpose: the base constructor assigns this through extractAttrs before
	 * this class's initializers run, and an explicit one, even = null, would erase it.
	 */
	private CustomPath edgePath;

	@Override
	protected int getPaddingOffsetLeft(Rect paddingOffsets) {
		int left = super.getPaddingOffsetLeft(paddingOffsets);

		// The extra room depends on the available size and is rounded to whole pixels per side.
		if (this.edgePath != null && paddingOffsets != null) {
			left += Math.round(this.edgePath.calculateRequiresPaddingLeft(
					paddingOffsets.width(), paddingOffsets.height()
			));
		}

		return left;
	}

	@Override
	protected int getPaddingOffsetTop(Rect paddingOffsets) {
		int top = super.getPaddingOffsetTop(paddingOffsets);

		if (this.edgePath != null && paddingOffsets != null) {
			top += Math.round(this.edgePath.calculateRequiresPaddingTop(
					paddingOffsets.width(), paddingOffsets.height()
			));
		}

		return top;
	}

	@Override
	protected int getPaddingOffsetRight(Rect paddingOffsets) {
		int right = super.getPaddingOffsetRight(paddingOffsets);

		if (this.edgePath != null && paddingOffsets != null) {
			right += Math.round(this.edgePath.calculateRequiresPaddingRight(
					paddingOffsets.width(), paddingOffsets.height()
			));
		}

		return right;
	}

	@Override
	protected int getPaddingOffsetBottom(Rect paddingOffsets) {
		int bottom = super.getPaddingOffsetBottom(paddingOffsets);

		if (this.edgePath != null && paddingOffsets != null) {
			bottom += Math.round(this.edgePath.calculateRequiresPaddingBottom(
					paddingOffsets.width(), paddingOffsets.height()
			));
		}

		return bottom;
	}

	@Override
	protected Path getEdgePath(Canvas canvas, RectF edgeBounds, boolean layoutChanged) {
		Path path;

		if (this.edgePath == null) {
			path = super.getEdgePath(canvas, edgeBounds, layoutChanged);
		} else {
			// The shape itself is returned as the path, so the clip, border and shadow use this
			// same object on every draw.
			this.edgePath.ensurePathComputed(edgeBounds, layoutChanged);

			path = this.edgePath;
		}

		return path;
	}
}
