/*
 * Reads four padding dimensions from a padding element and resolves them against a parent box.
 * Left and right use the parent width as their base, and top and bottom use the parent height. A
 * bare "10%" is therefore a tenth of the width on the left and a tenth of the height on top.
 */
package cyrarex.android.drawing;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import cyrarex.android.R;

public class PathPadding 
{
	private DimensionWrapper left;
	private DimensionWrapper top;
	private DimensionWrapper right;
	private DimensionWrapper bottom;
	
	public PathPadding(Context p_context, AttributeSet p_attrs)
	{
		extractAttrs(p_context,p_attrs);
	}
	
	private void extractAttrs(Context p_context, AttributeSet p_attrs)
	{
		// The typed array is recycled in finally, even if reading an attribute throws.
		TypedArray typedArray = p_context.obtainStyledAttributes(p_attrs, R.styleable.Drawing_Path_Padding, 0, 0);
		try
		{			
			// Each side always gets a non-null wrapper, which is untyped when its attribute is
			// absent.
			left = DimensionWrapper.getDimensionWrapper(typedArray,R.styleable.Drawing_Path_Padding_left);
			top = DimensionWrapper.getDimensionWrapper(typedArray,R.styleable.Drawing_Path_Padding_top);
			right = DimensionWrapper.getDimensionWrapper(typedArray,R.styleable.Drawing_Path_Padding_right);
			bottom = DimensionWrapper.getDimensionWrapper(typedArray,R.styleable.Drawing_Path_Padding_bottom);
		}
		finally
		{
			typedArray.recycle();
		}
	}
	
	public final DimensionWrapper getLeft()
	{
		return left;
	}
	public final DimensionWrapper getTop()
	{
		return top;
	}
	public final DimensionWrapper getRight()
	{
		return right;
	}
	public final DimensionWrapper getBottom()
	{
		return bottom;
	}

	public final float calculateLeft(float p_parentWidth, float p_parentHeight, float p_defValue)
	{
		// The parent width is passed as the self size, and the four-argument overload reuses it as
		// the parent size, so plain and parent portions give the same result here.
		return left.calculateDimentionPixelSize(p_parentWidth, p_parentWidth, p_parentHeight, p_defValue);
	}
	public final float calculateTop(float p_parentWidth, float p_parentHeight, float p_defValue)
	{
		return top.calculateDimentionPixelSize(p_parentHeight, p_parentWidth, p_parentHeight, p_defValue);
	}
	public final float calculateRight(float p_parentWidth, float p_parentHeight, float p_defValue)
	{
		return right.calculateDimentionPixelSize(p_parentWidth, p_parentWidth, p_parentHeight, p_defValue);
	}
	public final float calculateBottom(float p_parentWidth, float p_parentHeight, float p_defValue)
	{
		return bottom.calculateDimentionPixelSize(p_parentHeight, p_parentWidth, p_parentHeight, p_defValue);
	}
}
