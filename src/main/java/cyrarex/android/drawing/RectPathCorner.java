/*
 * Holds the X and Y radii of each rectangle corner, read from XML attributes, and resolves each to
 * pixels through a chain of fallbacks: the corner-specific value, then the shared X or Y radius,
 * then a general radius, then the caller's default. The result is never below 0. X radii use the
 * width as their reference length and Y radii use the height. RectPath asks for all eight values
 * with the drawn rectangle's size and a default of 0.
 */
package cyrarex.android.drawing;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import cyrarex.android.R;

public class RectPathCorner {

	public RectPathCorner(Context context, AttributeSet attrs) {
		extractAttrs(context, attrs);
	}
	
	private DimensionWrapper radiusDefault;
	private DimensionWrapper radiusDefaultX;
	private DimensionWrapper radiusDefaultY;
	private DimensionWrapper radiusTopLeftX;
	private DimensionWrapper radiusTopLeftY;
	private DimensionWrapper radiusTopRightX;
	private DimensionWrapper radiusTopRightY;
	private DimensionWrapper radiusBottomRightX;
	private DimensionWrapper radiusBottomRightY;
	private DimensionWrapper radiusBottomLeftX;
	private DimensionWrapper radiusBottomLeftY;

	private void extractAttrs(Context context,
			AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.Drawing_RectPath_Corner, 0, 0);
		
		// Recycling in finally releases the TypedArray even when an attribute lookup throws.
		try{
			radiusDefaultX = DimensionWrapper.getDimensionWrapper(
					a, R.styleable.Drawing_RectPath_Corner_radiusX);
			radiusDefaultY = DimensionWrapper.getDimensionWrapper(
					a, R.styleable.Drawing_RectPath_Corner_radiusY);
			radiusTopLeftX = DimensionWrapper.getDimensionWrapper(
					a, R.styleable.Drawing_RectPath_Corner_radiusTopLeftX);
			radiusTopLeftY = DimensionWrapper.getDimensionWrapper(
					a, R.styleable.Drawing_RectPath_Corner_radiusTopLeftY);
			radiusTopRightX = DimensionWrapper.getDimensionWrapper(
					a, R.styleable.Drawing_RectPath_Corner_radiusTopRightX);
			radiusTopRightY = DimensionWrapper.getDimensionWrapper(
					a, R.styleable.Drawing_RectPath_Corner_radiusTopRightY);
			radiusBottomRightX = DimensionWrapper.getDimensionWrapper(
					a, R.styleable.Drawing_RectPath_Corner_radiusBottomRightX);
			radiusBottomRightY = DimensionWrapper.getDimensionWrapper(
					a, R.styleable.Drawing_RectPath_Corner_radiusBottomRightY);
			radiusBottomLeftX = DimensionWrapper.getDimensionWrapper(
					a, R.styleable.Drawing_RectPath_Corner_radiusBottomLeftX);
			radiusBottomLeftY = DimensionWrapper.getDimensionWrapper(
					a, R.styleable.Drawing_RectPath_Corner_radiusBottomLeftY);

		}finally{
			a.recycle();
		}
	}

	/**
	 * Returns -1 when no general radius is held, which determineRadius reads as unset.
	 */
	private final float calculateRadiusDefault(float fullByDefault, float fullWidth, float fullHeight){
		if(radiusDefault == null){
			return -1;
		}
		return radiusDefault.calculateDimentionPixelSize(
				fullByDefault, fullWidth, fullHeight, -1);
	}
	private final float calculateRadiusDefaultX(float fullWidth, float fullHeight){
		// Passes -1 as the fallback, so an unresolved shared X radius falls through to the next
		// option in determineRadius.
		return radiusDefaultX.calculateDimentionPixelSize(fullWidth, fullWidth, fullHeight, -1);
	}
	
	private final float calculateRadiusDefaultY(float fullWidth, float fullHeight){
		return radiusDefaultY.calculateDimentionPixelSize(fullHeight, fullWidth, fullHeight, -1);
	}
	
	/**
	 * For example, with an unset top-left X, a shared X radius of 8 and a default of 0, the result
	 * is 8.
	 */
	public final float calculateRadiusTopLeftX(float fullWidth, float fullHeight, float defValue){
		return determineRadius(
				radiusTopLeftX.calculateDimentionPixelSize(fullWidth, fullWidth, fullHeight, -1),
				calculateRadiusDefaultX(fullWidth, fullHeight),
				calculateRadiusDefault(fullWidth, fullWidth, fullHeight),
				defValue);
	}

	public final float calculateRadiusTopLeftY(float fullWidth, float fullHeight, float defValue){
		return determineRadius(
				radiusTopLeftY.calculateDimentionPixelSize(fullHeight, fullWidth, fullHeight, -1),
				calculateRadiusDefaultY(fullWidth, fullHeight),
				calculateRadiusDefault(fullWidth, fullWidth, fullHeight),
				defValue);
	}
	public final float calculateRadiusTopRightX(float fullWidth, float fullHeight, float defValue){
		return determineRadius(
				radiusTopRightX.calculateDimentionPixelSize(fullWidth, fullWidth, fullHeight, -1),
				calculateRadiusDefaultX(fullWidth, fullHeight),
				calculateRadiusDefault(fullWidth, fullWidth, fullHeight),
				defValue);
	}
	public final float calculateRadiusTopRightY(float fullWidth, float fullHeight, float defValue){
		return determineRadius(
				radiusTopRightY.calculateDimentionPixelSize(fullHeight, fullWidth, fullHeight, -1),
				calculateRadiusDefaultY(fullWidth, fullHeight),
				calculateRadiusDefault(fullWidth, fullWidth, fullHeight),
				defValue);
	}
	public final float calculateRadiusBottomRightX(float fullWidth, float fullHeight, float defValue){
		return determineRadius(
				radiusBottomRightX.calculateDimentionPixelSize(fullWidth, fullWidth, fullHeight, -1),
				calculateRadiusDefaultX(fullWidth, fullHeight),
				calculateRadiusDefault(fullWidth, fullWidth, fullHeight),
				defValue);
	}
	public final float calculateRadiusBottomRightY(float fullWidth, float fullHeight, float defValue){
		return determineRadius(
				radiusBottomRightY.calculateDimentionPixelSize(fullHeight, fullWidth, fullHeight, -1),
				calculateRadiusDefaultY(fullWidth, fullHeight),
				calculateRadiusDefault(fullWidth, fullWidth, fullHeight),
				defValue);
	}
	public final float calculateRadiusBottomLeftX(float fullWidth, float fullHeight, float defValue){
		return determineRadius(
				radiusBottomLeftX.calculateDimentionPixelSize(fullWidth, fullWidth, fullHeight, -1),
				calculateRadiusDefaultX(fullWidth, fullHeight),
				calculateRadiusDefault(fullWidth, fullWidth, fullHeight),
				defValue);
	}
	public final float calculateRadiusBottomLeftY(float fullWidth, float fullHeight, float defValue){
		return determineRadius(
				radiusBottomLeftY.calculateDimentionPixelSize(fullHeight, fullWidth, fullHeight, -1),
				calculateRadiusDefaultY(fullWidth, fullHeight),
				calculateRadiusDefault(fullWidth, fullWidth, fullHeight),
				defValue);
	}
	
	/**
	 * Each negative candidate falls through to the next one, and the last step clamps to 0:
	 * candidates -1, -1, -1 and a defValue of -5 give 0, while -1, 6, 4 and 0 give 6.
	 */
	private float determineRadius(float rawValue, float alternativeValue,
			float defaultValue, float defValue) {
		float ret = rawValue;
		if(ret < 0){
			ret = alternativeValue;
		}
		if(ret < 0){
			ret = defaultValue;
		}
		if(ret < 0){
			ret = defValue;
		}
		return Math.max(0, ret);
	}
	
}
