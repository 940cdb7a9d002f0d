/*
 * Builds a closed outline of a rectangle with optionally rounded corners and triangular notches
 * jutting outward from its sides, configured by the XML children "corner" and "angle". During
 * parsing, cornerParser stores one RectPathCorner and angleParser builds a RectPathAngle, then
 * files it in the angles map under its side in postExtract. At draw time computePath reserves room
 * on each side for the larger of the configured padding and the tallest notch, clamps the optional
 * size into what remains, and builds a 2r-by-2r arc box for each corner. It then sorts each side's
 * notch boxes in travel order and walks the outline clockwise, from the top edge through the
 * right, bottom and left edges.
 */
package cyrarex.android.drawing;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeSet;

import cyrarex.android.utilities.xml.XmlExtractorBase;

public class RectPath extends CustomPath{

	@Override
	protected void registerChildExtractors(XmlExtractorBase xmlExtractor) {
		// The super call keeps the inherited child tags registered, and the two tags below are
		// added alongside them.
		super.registerChildExtractors(xmlExtractor);
		xmlExtractor.registerChildExtractor("corner", cornerParser);
		xmlExtractor.registerChildExtractor("angle", angleParser); 
	}

	/**
	 * Each "corner" element replaces the previous one, so only the last is kept; while this is
	 * null, every corner radius is 0 and the corners are square.
	 */
	private RectPathCorner corner;
	
	private XmlExtractorBase cornerParser = new XmlExtractorBase(){
		@Override
		public Object extractAttrs(Context context,
				XmlResourceParser xrp, AttributeSet attrs, Object state) {
			corner = new RectPathCorner(context, attrs);
			return state;
		}		
	};
	
	/**
	 * A side with no list gets no notches and no extra padding; angles whose position resolves to
	 * NONE are stored under NONE, which computePath never reads.
	 */
	private HashMap<RectBorderKind, ArrayList<RectPathAngle>> angles =
			new HashMap<RectBorderKind, ArrayList<RectPathAngle>>();
	private XmlExtractorBase angleParser = new XmlExtractorBase(){

		@Override
		public Object extractAttrs(Context context, XmlResourceParser xrp,
				AttributeSet attrs, Object state) {
			// The new angle becomes the state passed to postExtract, and passing this parser lets
			// the angle register its own "padding" child parser on it.
			return new RectPathAngle(context, xrp, attrs, this);
		}

		@Override
		protected Object postExtract(Context context, XmlResourceParser xrp,
				AttributeSet attrs, Object state){
			synchronized (this) {
				RectPathAngle pathAngle = (RectPathAngle)state;
				RectBorderKind position = pathAngle.getPosition();
				// The list for a side is created on first use, so the map only ever holds sides
				// that have at least one angle.
				ArrayList<RectPathAngle> lst = angles.get(position);
				if(lst == null){
					lst = new ArrayList<RectPathAngle>();
					angles.put(position, lst);
				}
				lst.add(pathAngle);
				return state;
			}
		}
	};

	@Override
	public float calculateRequiresPaddingLeft(float fullWidth, float fullHeight){
		PathPadding padding = getPadding();
		// Left padding is the larger of the configured padding (0 when none) and the tallest left
		// notch, so the notch fits inside the bounds; for example, padding 4 and a notch 10 tall
		// give 10.
		return Math.max(
				padding != null ? padding.calculateLeft(fullWidth, fullHeight, 0) : 0,
				calculateMaxTall(RectBorderKind.LEFT, fullWidth, fullHeight));		
	}
	
	@Override
	public float calculateRequiresPaddingTop(float fullWidth, float fullHeight){
		PathPadding padding = getPadding();
		return Math.max(
				padding != null ? padding.calculateTop(fullWidth, fullHeight, 0) : 0,
				calculateMaxTall(RectBorderKind.TOP, fullWidth, fullHeight));		
	}

	@Override
	public float calculateRequiresPaddingRight(float fullWidth, float fullHeight){
		PathPadding padding = getPadding();
		return Math.max(
				padding != null ? padding.calculateRight(fullWidth, fullHeight, 0) : 0,
				calculateMaxTall(RectBorderKind.RIGHT, fullWidth, fullHeight));		
	}

	@Override
	public float calculateRequiresPaddingBottom(float fullWidth, float fullHeight){
		PathPadding padding = getPadding();
		return Math.max(
				padding != null ? padding.calculateBottom(fullWidth, fullHeight, 0) : 0,
				calculateMaxTall(RectBorderKind.BOTTOM, fullWidth, fullHeight));
	}

	@Override
	protected void computePath(RectF bounds){
		float fullWidth = bounds.width();
		float fullHeight = bounds.height();

		float requiresPaddingLeft = calculateRequiresPaddingLeft(fullWidth, fullHeight);
		float requiresPaddingTop = calculateRequiresPaddingTop(fullWidth, fullHeight);
		float requiresPaddingRight = calculateRequiresPaddingRight(fullWidth, fullHeight);
		float requiresPaddingBottom = calculateRequiresPaddingBottom(fullWidth, fullHeight);
		
		PathSize size = getSize();
		// Without a size, the rectangle fills the bounds.
		float width = size == null ? fullWidth : size.calculateWidth(fullWidth, fullHeight, fullWidth);
		float height = size == null ? fullHeight : size.calculateHeight(fullWidth, fullHeight, fullHeight);
		
		float left = bounds.left + requiresPaddingLeft;
		float top = bounds.top + requiresPaddingTop;
		// The far edges are clamped to the padded bounds: with bounds 0..100, paddings of 10 on
		// each side and a size width of 200, left is 10 and right is min(90, 210) = 90.
		float right = Math.min(bounds.right - requiresPaddingRight, left + width);
		float bottom = Math.min(bounds.bottom - requiresPaddingBottom, top + height);
		
		// Width and height are recomputed from the clamped edges, so the corner radii resolve
		// against the rectangle that is actually drawn.
		width = right - left;
		height = bottom - top;
		
		float radiusDefaultX = corner == null
				? 0
				: corner.calculateRadiusTopLeftX(width, height, 0);
		float radiusDefaultY = corner == null
				? 0
				: corner.calculateRadiusTopLeftY(width, height, 0);
		
		// Each corner box is twice the radius on each axis and is anchored at its corner, which is
		// what arcTo needs to draw a quarter of the oval inscribed in it.
		RectF rectTopLeft = new RectF(left, top, left + radiusDefaultX * 2, top + radiusDefaultY * 2);
		
		radiusDefaultX = corner == null
				? 0
				: corner.calculateRadiusTopRightX(width, height, 0);
		radiusDefaultY = corner == null
				? 0
				: corner.calculateRadiusTopRightY(width, height, 0);
		RectF rectTopRight = new RectF(right - radiusDefaultX * 2, top, right, top + radiusDefaultY * 2);
		
		radiusDefaultX = corner == null
				? 0
				: corner.calculateRadiusBottomRightX(width, height, 0);
		radiusDefaultY = corner == null
				? 0
				: corner.calculateRadiusBottomRightY(width, height, 0);
		RectF rectBottomRight = new RectF(right - radiusDefaultX * 2, bottom - radiusDefaultY * 2, right, bottom);
		
		radiusDefaultX = corner == null
				? 0
				: corner.calculateRadiusBottomLeftX(width, height, 0);
		radiusDefaultY = corner == null
				? 0
				: corner.calculateRadiusBottomLeftY(width, height, 0);
		RectF rectBottomLeft = new RectF(left, bottom - radiusDefaultY * 2, left + radiusDefaultX * 2, bottom);
		
		// The comparators order notches in travel direction: left by descending bottom (bottom to
		// top), top by ascending left, right by ascending top, and bottom by descending right.
		// Notches on one side with equal keys compare as duplicates, so the TreeSet keeps only one
		// of them.
		TreeSet<RectF> anglesLeft = calculateAngles(RectBorderKind.LEFT, left, top, right, bottom, new Comparator<RectF>(){
			@Override
			public int compare(RectF lhs, RectF rhs) {
				return Float.compare(rhs.bottom, lhs.bottom);
			}
		});
		TreeSet<RectF> anglesTop = calculateAngles(RectBorderKind.TOP, left, top, right, bottom, new Comparator<RectF>(){
			@Override
			public int compare(RectF lhs, RectF rhs) {
				return Float.compare(lhs.left, rhs.left);
			}
		});
		TreeSet<RectF> anglesRight = calculateAngles(RectBorderKind.RIGHT, left, top, right, bottom, new Comparator<RectF>(){
			@Override
			public int compare(RectF lhs, RectF rhs) {
				return Float.compare(lhs.top, rhs.top);
			}
		});
		TreeSet<RectF> anglesBottom = calculateAngles(RectBorderKind.BOTTOM, left, top, right, bottom, new Comparator<RectF>(){
			@Override
			public int compare(RectF lhs, RectF rhs) {
				return Float.compare(rhs.right, lhs.right);
			}
		});
		
		// The path starts where the top-left arc ends; with a radius of 0 this is (left, top).
		moveTo(rectTopLeft.centerX(), rectTopLeft.top);
		for(RectF rect : anglesTop){
			// Each notch is a base point on the edge, then the apex outside it, then the other
			// base point.
			lineTo(rect.left, rect.bottom);
			lineTo(rect.centerX(), rect.top);
			lineTo(rect.right, rect.bottom);
		}
		
		// Android's arcTo first adds a line from the current point to the arc's start; 270 degrees
		// is the top of the oval, and a sweep of 90 turns it to the right edge.
		arcTo(rectTopRight, 270, 90);
		
		for(RectF rect : anglesRight){
			lineTo(rect.left, rect.top);
			lineTo(rect.right, rect.centerY());
			lineTo(rect.left, rect.bottom);
		}

		arcTo(rectBottomRight, 0, 90);
		
		for(RectF rect : anglesBottom){
			lineTo(rect.right, rect.top);
			lineTo(rect.centerX(), rect.bottom);
			lineTo(rect.left, rect.top);
		}
		
		arcTo(rectBottomLeft, 90, 90);

		for(RectF rect : anglesLeft){
			lineTo(rect.right, rect.bottom);
			lineTo(rect.left, rect.centerY());
			lineTo(rect.right, rect.top);
		}
		
		// The final arc ends at the start point, and close() seals the contour.
		arcTo(rectTopLeft, 180, 90);
		
		close();
	}

	/**
	 * Returns 0 when the side has no notches, so padding alone decides that side.
	 */
	private float calculateMaxTall(RectBorderKind position,
			float fullWidth, float fullHeight) {
		float ret = 0;
		ArrayList<RectPathAngle> lst = angles.get(position);
		if(lst == null) {
			return ret;
		}
		for(RectPathAngle angle : lst){
			ret = Math.max(ret, angle.calculateTall(fullWidth, fullHeight, 0));			
		}
		return ret;
	}
	
	/**
	 * Each rect comes from calculateDrawingRect on the padded rectangle's edges; null results are
	 * skipped, so the set may be empty.
	 */
	private TreeSet<RectF> calculateAngles(RectBorderKind position,
			float left, float top, float right, float bottom, Comparator<RectF> comparator) {
		TreeSet<RectF> ret = new TreeSet<RectF>(comparator);
		
		ArrayList<RectPathAngle> lst = angles.get(position);
		if(lst == null) {
			return ret;
		}
		
		for(RectPathAngle angle : lst){
			RectF rect = angle.calculateDrawingRect(left, top, right, bottom);
			if(rect != null){
				ret.add(rect);
			}
		}
		
		return ret;
	}

}
