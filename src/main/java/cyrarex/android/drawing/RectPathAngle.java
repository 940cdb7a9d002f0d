/*
 * Describes one triangular notch on a rectangle side, read from XML attributes: which side it sits
 * on, its base length ("hemline"), how far it juts outward ("tall"), and an optional nested
 * padding that places it along the side. calculateDrawingRect turns these into a bounding box
 * lying just outside the given edge, and RectPath draws three points of each box as a triangle.
 */
package cyrarex.android.drawing;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.RectF;
import android.util.AttributeSet;

import cyrarex.android.R;
import cyrarex.android.utilities.xml.XmlExtractorBase;

public class RectPathAngle{

	public RectPathAngle(Context context, XmlResourceParser xrp,
			AttributeSet attrs, XmlExtractorBase extractor) {
		// Registering on the passed parser lets a nested "padding" element set this angle's
		// padding; with a null extractor, no padding element is read.
		if(extractor != null){
			extractor.registerChildExtractor("padding", paddingParser);
		}
		extractAttrs(context, xrp, attrs);
	}

	private DimensionWrapper hemLine;
	private DimensionWrapper tall;
	private PathPadding padding;
	private RectBorderKind position;
	
	private void extractAttrs(Context context, XmlResourceParser xrp,
			AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.Drawing_RectPath_Angle, 0, 0);
		
		try{
			position = RectBorderKind.getRectBorderKind(
					a, R.styleable.Drawing_RectPath_Angle_position);
			hemLine = DimensionWrapper.getDimensionWrapper(
					a, R.styleable.Drawing_RectPath_Angle_hemline);
			tall = DimensionWrapper.getDimensionWrapper(
					a, R.styleable.Drawing_RectPath_Angle_tall);

		}finally{
			// Recycling in finally releases the TypedArray even when an attribute lookup throws.
			a.recycle();
		}
	}

	private final XmlExtractorBase paddingParser = new XmlExtractorBase(){
		@Override
		public Object extractAttrs(Context context,
				XmlResourceParser xrp, AttributeSet attrs, Object state) {
			padding = new PathPadding(context, attrs);
			return state;
		}		
	};
	
	public final RectBorderKind getPosition(){
		// A missing position becomes NONE, which makes the calculate methods return defValue and
		// calculateDrawingRect return null.
		return position == null ? RectBorderKind.NONE : position;
	}
	
	public final float calculateHemLine(float fullWidth, float fullHeight, float defValue){
		// The base length resolves against fullWidth when the side isHorizontal(), otherwise
		// against fullHeight; tall below uses the opposite pairing through isVertical().
		return getPosition() == RectBorderKind.NONE
				? defValue
				: hemLine.calculateDimentionPixelSize(
						getPosition().isHorizontal()
							? fullWidth
							: fullHeight,
					fullWidth, fullHeight, defValue);
	}

	public final float calculateTall(float fullWidth, float fullHeight, float defValue){
		return getPosition() == RectBorderKind.NONE
				? defValue
				: tall.calculateDimentionPixelSize(
						getPosition().isVertical()
							? fullWidth
							: fullHeight,
					fullWidth, fullHeight, defValue);
	}
	
	public final PathPadding getPadding(){
		return padding;
	}
	
	/**
	 * The arguments are the rectangle's edges; the result is the notch's bounding box outside the
	 * edge it belongs to, or null for NONE.
	 */
	public final RectF calculateDrawingRect(float left, float top, float right, float bottom){
		RectF ret = null;
		
		float fullWidth = right - left;
		float fullHeight = bottom - top;
		switch(getPosition()){
		case LEFT:
		case RIGHT:
			if(padding != null){
				// -1 marks an unset value: a top offset wins; otherwise the notch is placed from
				// the bottom; otherwise it is centered.
				float paddingTop = padding.calculateTop(fullWidth, fullHeight, -1);
				if(paddingTop < 0){
					float paddingBottom = padding.calculateBottom(fullWidth, fullHeight, -1);
					if(paddingBottom < 0){
						// A padding that sets neither offset is dropped from the field for good,
						// so later calls go straight to centering.
						padding = null;
					}else{
						bottom -= paddingBottom;
						top = bottom - calculateHemLine(fullWidth, fullHeight, 0);
					}
				}else{
					top += paddingTop;
					bottom = top + calculateHemLine(fullWidth, fullHeight, 0);
				}
			}
			
			if(padding == null){
				float paddingAll = calculateHemLine(fullWidth, fullHeight, 0);
				// This is the centered start coordinate, not a padding: a side from 0 to 100 with
				// a hemline of 20 gives (0 + 100 - 20) / 2 = 40, so the span runs from 40 to 60.
				paddingAll = (top + bottom - paddingAll) / 2f;
				top = paddingAll;
				bottom = paddingAll + calculateHemLine(fullWidth, fullHeight, 0);
			}
			
			// The box lies outside the edge: for LEFT it reaches leftward from left by tall, and
			// for RIGHT rightward from right.
			if(getPosition() == RectBorderKind.LEFT){
				right = left;
				left = left - calculateTall(fullWidth, fullHeight, 0);
			}else{
				left = right;
				right = right + calculateTall(fullWidth, fullHeight, 0);
			}
			
			ret = new RectF(left, top, right, bottom);
			break;
		case TOP:
		case BOTTOM:
			if(padding != null){
				float paddingLeft = padding.calculateLeft(fullWidth, fullHeight, -1);
				if(paddingLeft < 0){
					float paddingRight = padding.calculateRight(fullWidth, fullHeight, -1);
					if(paddingRight < 0){
						padding = null;
					}else{
						right -= paddingRight;
						left = right - calculateHemLine(fullWidth, fullHeight, 0);
					}
				}else{
					left += paddingLeft;
					right = left + calculateHemLine(fullWidth, fullHeight, 0);
				}
			}
			
			if(padding == null){
				float paddingAll = calculateHemLine(fullWidth, fullHeight, 0);
				paddingAll = (left + right - paddingAll) / 2f;
				left = paddingAll;
				right = paddingAll + calculateHemLine(fullWidth, fullHeight, 0);
			}
			
			if(getPosition() == RectBorderKind.TOP){
				bottom = top;
				top = top - calculateTall(fullWidth, fullHeight, 0);
			}else{
				top = bottom;
				bottom = bottom + calculateTall(fullWidth, fullHeight, 0);
			}
			
			ret = new RectF(left, top, right, bottom);
			break;
		// NONE, and any position not listed above, yields null.
		default:
			break;
		
		}
		
		return ret;
	}
	
}
