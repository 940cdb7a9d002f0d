/*
 * Sizes an image view's measured box to a fixed aspect ratio. The ratio comes either from two
 * styled attributes read in extractAttrs or from the width and height of an ImageInfo given to
 * setImageByWidth or setImageByHeight. Each setter loads the image through setImageRemoteUrl and
 * requests a layout so that onMeasure applies the ratio. A positive styled ratio takes precedence
 * over the image's own dimensions.
 */
package android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.pelretor.ShangOA.R;
import com.pelretor.ShangOA.data.ImageInfo;

import cyrarex.android.utilities.dispose.IAutoDisposeHost;

public class ScaledImageView extends ExtendedImageView {

	public ScaledImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScaledImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaledImageView(Context context) {
		super(context);
	}

	// //////////////////////////
	// ATTRIBUTES
	//

	@Override
	protected void extractAttrs(Context context, AttributeSet attrs, int defStyle) {
		super.extractAttrs(context, attrs, defStyle);

		/* extract customized properties from current style */
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Widget_ScaledImageView, defStyle, defStyle);
		try {
			// Both ratios default to -1. onMeasure acts only on values above zero, so a missing
			// attribute leaves the superclass measurement alone.
			this.forceHeightByWidth = a.getFloat(R.styleable.Widget_ScaledImageView_forceHeightByWidth, -1);
			this.forceWidthByHeight = a.getFloat(R.styleable.Widget_ScaledImageView_forceWidthByHeight, -1);
			this.forceRetrieve = a.getBoolean(R.styleable.Widget_ScaledImageView_forceRetrieve, false);
		} finally {
			a.recycle();
		}
	}

	/**
	 * Width-to-height ratio: the measured height becomes the measured width divided by this value.
	 */
	private float forceHeightByWidth;
	/**
	 * Multiplier applied to the measured height to get the measured width.
	 */
	private float forceWidthByHeight;
	private boolean forceRetrieve;

	// //////////////////////////
	// IMAGE INFO
	//

	public void setImageByWidth(ImageInfo image, IAutoDisposeHost host) {
		this.setImageInfo(image, true, host);
	}

	public void setImageByHeight(ImageInfo image, IAutoDisposeHost host) {
		this.setImageInfo(image, false, host);
	}

	public void setImage(String imageUrl, IAutoDisposeHost host) {
		// Clearing the ImageInfo makes onMeasure skip image-based scaling, so for a plain URL only
		// a styled ratio can change the size.
		this.image = null;
		this.imageByWidth = false;
		this.setImageRemoteUrl(imageUrl, null, host, null, null, this.forceRetrieve);
		this.requestLayout();
	}

	private void setImageInfo(ImageInfo image, boolean imageByWidth, IAutoDisposeHost host) {
		this.image = image;
		this.imageByWidth = imageByWidth;
		// A null ImageInfo loads a null URL but is still stored as null, so onMeasure then skips
		// image scaling.
		this.setImageRemoteUrl(image == null ? null : image.getUri(), null, host, null, null, this.forceRetrieve);
		this.requestLayout();
	}

	private ImageInfo image;
	private boolean imageByWidth;

	// //////////////////////////
	// OVERRIDDEN METHOD
	//

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The superclass measures first. Each branch below keeps one measured side and recomputes
		// the other, in priority order.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (this.forceHeightByWidth > 0) {
			// Example: a measured width of 300 and a ratio of 1.5 give a height of round(300 /
			// 1.5) = 200.
			setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredWidth() / this.forceHeightByWidth));
		} else if (this.forceWidthByHeight > 0) {
			// Example: a measured height of 200 and a ratio of 2 give a width of 400.
			setMeasuredDimension(Math.round(getMeasuredHeight() * this.forceWidthByHeight), getMeasuredHeight());
		} else if (this.image != null) {
			if (this.imageByWidth) {
				// The positive-width check guards the division, and integer division truncates. A
				// 300 px width with a 600x400 image gives 300 * 400 / 600 = 200.
				if (this.image.getWidth() > 0)
					setMeasuredDimension(getMeasuredWidth(),
							getMeasuredWidth() * this.image.getHeight() / this.image.getWidth());
			} else {
				// The same rule applies by height: a 200 px height with a 600x400 image gives a
				// width of 200 * 600 / 400 = 300. A zero image height keeps the superclass
				// measurement.
				if (this.image.getHeight() > 0)
					setMeasuredDimension(getMeasuredHeight() * this.image.getWidth() / this.image.getHeight(),
							getMeasuredHeight());
			}
		}
	}
}
