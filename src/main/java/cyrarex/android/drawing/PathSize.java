/*
 * Reads a width and a height dimension from a size element and resolves them against a parent box:
 * width against the parent width and height against the parent height, unless a w or h target
 * chooses the other side.
 */
package cyrarex.android.drawing;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import cyrarex.android.R;

public class PathSize
{
	private DimensionWrapper width;
	private DimensionWrapper height;
	
	public PathSize(Context p_context, AttributeSet p_attrs)
	{
		extractAttrs(p_context,p_attrs);
	}
	
	private void extractAttrs(Context p_context, AttributeSet p_attrs)
	{
		TypedArray typedArray = p_context.obtainStyledAttributes(p_attrs, R.styleable.Drawing_Path_Size, 0, 0);
		try
		{			
			width = DimensionWrapper.getDimensionWrapper(typedArray,R.styleable.Drawing_Path_Size_width);
			height = DimensionWrapper.getDimensionWrapper(typedArray,R.styleable.Drawing_Path_Size_height);
		}
		finally
		{
			typedArray.recycle();
		}
	}
	
	public final float calculateWidth(float p_parentWidth, float p_parentHeight, float p_defValue)
	{
		return width.calculateDimentionPixelSize(p_parentWidth, p_parentWidth, p_parentHeight, p_defValue);
	}
	public final float calculateHeight(float p_parentWidth, float p_parentHeight, float p_defValue)
	{
		// Example: "50%w" as the height with a 300 by 100 parent gives 150, because the target bit
		// picks the width.
		return height.calculateDimentionPixelSize(p_parentHeight, p_parentWidth, p_parentHeight, p_defValue);
	}
}
