/*
 * Lays out its children inside a margin reserved for a border stroke and a drop shadow, clips
 * their drawing to an edge path, then strokes that path and paints a shadow outside it. onMeasure
 * and onLayout shrink the space given to the FrameLayout logic by the four padding offsets and
 * shift the children inward, so the bounds built in draw surround them. draw gets the path from
 * the overridable getEdgePath, draws background and children into a filtered layer clipped to it,
 * then adds border and shadow. The layoutChanged flag is set by bounds changes and size-affecting
 * setters and cleared after each draw, telling getEdgePath when bounds may have moved.
 */
package android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import cyrarex.android.R;
import cyrarex.android.utilities.DrawingUtil;
import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.ImageEffectUtil;

public class ClippedEdgeLayout extends FrameLayout {
	public ClippedEdgeLayout(Context context) {
		super(context);

		initialize();
	}

	public ClippedEdgeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		initialize();
		extractAttrs(context, attrs, 0);
	}

	public ClippedEdgeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initialize();
		extractAttrs(context, attrs, defStyle);
	}

	protected void initialize() {
		// ViewGroups skip their own draw pass by default; without this the overridden draw, and
		// with it the clip, border and shadow, would not run.
		setWillNotDraw(false);
	}

	protected void extractAttrs(Context context, AttributeSet attrs, int defStyle) {
		// Every attribute falls back to 0 or false, so an unstyled layout has no border, no shadow
		// and zero offsets.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.Widget_ClippedEdgeLayout, defStyle, defStyle

		);

		try {
			this.borderWidth = a.getDimensionPixelSize(R.styleable.Widget_ClippedEdgeLayout_borderWidth, 0);
			this.borderColor = a.getColor(R.styleable.Widget_ClippedEdgeLayout_borderColor, 0);

			this.shadowRadius = a.getDimensionPixelSize(R.styleable.Widget_ClippedEdgeLayout_shadowRadius, 0);
			this.shadowDx = a.getDimensionPixelSize(R.styleable.Widget_ClippedEdgeLayout_shadowDx, 0);
			this.shadowDy = a.getDimensionPixelSize(R.styleable.Widget_ClippedEdgeLayout_shadowDy, 0);
			this.shadowColor = a.getColor(R.styleable.Widget_ClippedEdgeLayout_shadowColor, 0);

			this.earseColorFilter = a.getBoolean(R.styleable.Widget_ClippedEdgeLayout_earseColorFilter, false);
		} finally {
			a.recycle();
		}
	}

	public final int getBorderWidth() {
		return this.borderWidth;
	}

	public final void setBorderWidth(int value) {
		this.borderWidth = value;

		// Border width feeds all four padding offsets, so the layout is redone and the edge marked
		// stale, not just repainted.
		this.layoutChanged = true;
		this.requestLayout();
		this.invalidate();
	}

	private int borderWidth;

	public final int getBorderColor() {
		return this.borderColor;
	}

	public final void setBorderColor(int value) {
		this.borderColor = value;

		this.invalidate();
	}

	private int borderColor;

	public final float getShadowRadius() {
		return this.shadowRadius;
	}

	public final void setShadowRadius(float value) {
		this.shadowRadius = value;

		this.layoutChanged = true;
		this.requestLayout();
		this.invalidate();
	}

	private float shadowRadius;

	public final float getShadowDx() {
		return this.shadowDx;
	}

	public final void setShadowDx(float value) {
		this.shadowDx = value;

		this.layoutChanged = true;
		this.requestLayout();
		this.invalidate();
	}

	private float shadowDx;

	public final float getShadowDy() {
		return this.shadowDy;
	}

	public final void setShadowDy(float value) {
		this.shadowDy = value;

		this.layoutChanged = true;
		this.requestLayout();
		this.invalidate();
	}

	private float shadowDy;

	public final int getShadowColor() {
		return this.shadowColor;
	}

	public final void setShadowColor(int value) {
		this.shadowColor = value;

		this.invalidate();
	}

	private int shadowColor;

	public final ColorFilter getColorFilter() {
		return this.colorFilter;
	}

	public final void setColorFilter(ColorFilter value) {
		this.colorFilter = value;

		this.invalidate();
	}

	private ColorFilter colorFilter;

	public final boolean isEarseColorFilter() {
		return this.earseColorFilter;
	}

	public final void setEarseColorFilter(boolean value) {
		this.earseColorFilter = value;

		this.invalidate();
	}

	private boolean earseColorFilter;

	protected final int getDrawingPaddingOffsetLeft() {
		// Reserves the shadow's spread on this side minus its offset toward it, never below zero,
		// plus half the stroke rounded up, since a stroke straddles its path. Example: radius 8,
		// dx 3, border 3 gives max(0, round(5)) + 2 = 7 on the left; the right side gives
		// round(11) + 2 = 13.
		int left = Math.max(0, Math.round(this.shadowRadius - this.shadowDx));

		// Add stroke width
		left += (this.getBorderWidth() + 1) / 2;

		return left;
	}

	protected final int getDrawingPaddingOffsetTop() {
		int top = Math.max(0, Math.round(this.shadowRadius - this.shadowDy));

		// Add stroke width
		top += (this.getBorderWidth() + 1) / 2;

		return top;
	}

	protected final int getDrawingPaddingOffsetRight() {
		int right = Math.max(0, Math.round(this.shadowRadius + this.shadowDx));

		// Add stroke width
		right += (this.getBorderWidth() + 1) / 2;

		return right;
	}

	protected final int getDrawingPaddingOffsetBottom() {
		int bottom = Math.max(0, Math.round(this.shadowRadius + this.shadowDy));

		// Add stroke width
		bottom += (this.getBorderWidth() + 1) / 2;

		return bottom;
	}

	/**
	 * Layout hooks: the rectangle carries the available size (spec size in onMeasure, assigned
	 * bounds in onLayout) so a subclass can add size-dependent room; here it is ignored.
	 */
	protected int getPaddingOffsetLeft(Rect paddingOffsets) {
		return this.getDrawingPaddingOffsetLeft();
	}

	protected int getPaddingOffsetTop(Rect paddingOffsets) {
		return this.getDrawingPaddingOffsetTop();
	}

	protected int getPaddingOffsetRight(Rect paddingOffsets) {
		return this.getDrawingPaddingOffsetRight();
	}

	protected int getPaddingOffsetBottom(Rect paddingOffsets) {
		return this.getDrawingPaddingOffsetBottom();
	}

	protected Path getEdgePath(Canvas canvas, RectF edgeBounds, boolean layoutChanged) {
		// Rebuilt on every call; the canvas and layoutChanged arguments are unused here and are
		// passed for overrides.
		Path path = new Path();

		path.addRect(edgeBounds, Path.Direction.CW);

		return path;
	}

	/**
	 * Content is drawn and clipped first; border and shadow come after the layer is restored, so
	 * they escape the content clip and the colour filter.
	 */
	@Override
	public void draw(Canvas canvas) {
		// Measure
		RectF edgeBounds = this.getEdgeBounds();

		// Get path
		Path path = this.getEdgePath(canvas, edgeBounds, this.layoutChanged);

		// Do drawing
		this.doDraw(canvas, path);

		// Draw border
		this.drawBorder(canvas, path);

		// Cleared only after a full draw, so a layout change reaches the next getEdgePath call
		// once and is then forgotten.
		this.layoutChanged = false;
	}

	private boolean layoutChanged;

	private RectF getEdgeBounds() {
		// Uses the drawing offsets, not the layout hooks. With a 200 px width and the offsets 7
		// and 13 above, the edge spans x = 7 to 187.
		RectF edgeBounds = new RectF(
				this.getDrawingPaddingOffsetLeft(),
				this.getDrawingPaddingOffsetTop(),
				this.getWidth() - this.getDrawingPaddingOffsetRight(),
				this.getHeight() - this.getDrawingPaddingOffsetBottom()
		);

		return edgeBounds;
	}

	@Override
	public boolean isOpaque() {
		// The shadow margin and any non-rectangular clip leave transparent pixels, so the view
		// must not be treated as covering what lies behind it.
		return false;
	}

	private void doDraw(Canvas canvas, Path path) {
		// Prepare paint
		Paint paint = DrawingUtil.createDefaultPaint();

		// The filter sits on the layer paint, so it applies to background and children together
		// when the layer is composited; earseColorFilter takes precedence over any user filter.
		if (this.earseColorFilter) {
			paint.setColorFilter(ImageEffectUtil.buildOriginColorFilter());
		} else {
			if (this.colorFilter != null) {
				paint.setColorFilter(this.colorFilter);
			}
		}

		// Create layer 
		int count = canvas.saveLayer(
				null,
				paint, Canvas.ALL_SAVE_FLAG

		);
		{
			// Clip
			if (path != null) {
				try {
					// If clipPath throws, the exception is caught and handed to swallowThrowable
					// rather than propagating from this block.
					canvas.clipPath(path);
				} catch (Exception e) {
					ExceptionUtil.swallowThrowable(e);
				}
			}

			// Draw content
			super.draw(canvas);
		}
		canvas.restoreToCount(count);
	}

	private void drawBorder(Canvas canvas, Path path) {
		if (path != null) {
			Paint paint = DrawingUtil.createDefaultPaint();

			// Draw stroke
			DrawingUtil.drawBorderByPath(canvas, path, this.borderColor, this.borderWidth, paint);

			// Draw shadow
			if (this.shadowRadius > 0) {
				// Save
				int count = canvas.save();
				{
					// Clip outer area 
					try {
						// DIFFERENCE keeps only the area outside the path, so the shadow never
						// darkens the content; the save/restore pair drops this clip afterwards.
						canvas.clipPath(path, Region.Op.DIFFERENCE);
					} catch (Exception e) {
						ExceptionUtil.swallowThrowable(e);
					}

					DrawingUtil.drawShadowByPath(canvas, path,
							this.shadowRadius,
							this.shadowDx, this.shadowDy,
							this.shadowColor, paint
					);
				}
				// Restore
				canvas.restoreToCount(count);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured against the spec minus the margins, which are then added back.
		// Example: an EXACTLY 200 px width with offsets 7 and 13 lets the frame measure within
		// 180, and the final width is 180 + 20 = 200. UNSPECIFIED specs carry no size to shrink,
		// so only the add-back applies.
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

		Rect paddingOffsets = new Rect(0, 0, widthSpecSize, heightSpecSize);

		int paddingLeft = this.getPaddingOffsetLeft(paddingOffsets);
		int paddingTop = this.getPaddingOffsetTop(paddingOffsets);
		int paddingRight = this.getPaddingOffsetRight(paddingOffsets);
		int paddingBottom = this.getPaddingOffsetBottom(paddingOffsets);

		// Modify doing measure size
		// 1. Content size
		if (widthSpecMode != MeasureSpec.UNSPECIFIED) {
			widthSpecSize -= paddingLeft + paddingRight;
		}

		if (heightSpecMode != MeasureSpec.UNSPECIFIED) {
			heightSpecSize -= paddingTop + paddingBottom;
		}

		// 2. Do measure child
		super.onMeasure(
				MeasureSpec.makeMeasureSpec(widthSpecSize, widthSpecMode),
				MeasureSpec.makeMeasureSpec(heightSpecSize, heightSpecMode)

		);

		// Add padding offset to measure size
		this.setMeasuredDimension(
				this.getMeasuredWidth() + paddingLeft + paddingRight,
				this.getMeasuredHeight() + paddingTop + paddingBottom
		);
	}

	/**
	 * The FrameLayout logic gets bounds shrunk by the offsets, so it fits children into the
	 * reduced width and height but relative to this view's own origin; the loop then shifts each
	 * child right and down by the left and top offsets.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		Rect paddingOffsets = new Rect(left, top, right, bottom);

		int paddingLeft = this.getPaddingOffsetLeft(paddingOffsets);
		int paddingTop = this.getPaddingOffsetTop(paddingOffsets);
		int paddingRight = this.getPaddingOffsetRight(paddingOffsets);
		int paddingBottom = this.getPaddingOffsetBottom(paddingOffsets);

		// Modify doing layout position
		// 1. [Left, Top, Right, Bottom]
		super.onLayout(changed,
				left + paddingLeft, top + paddingTop,
				right - paddingRight, bottom - paddingBottom

		);

		// Do translate
		// 1. Adjust child bounds
		for (int index = 0, count = this.getChildCount(); index < count; index++) {
			View child = this.getChildAt(index);

			child.layout(
					child.getLeft() + paddingLeft,
					child.getTop() + paddingTop,
					child.getRight() + paddingLeft,
					child.getBottom() + paddingTop
			);
		}

		// Only a real bounds change marks the edge stale; a relayout at the same size leaves the
		// flag as it was.
		if (changed) {
			this.layoutChanged = true;
		}
	}
}
