/*
 * Names the four sides of a rectangle plus NONE, groups the sides into vertical and horizontal
 * sets, and parses names from strings or styled attributes.
 */
package cyrarex.android.drawing;

import android.content.res.TypedArray;

import java.util.EnumSet;
import java.util.Locale;

import cyrarex.android.utilities.ExceptionUtil;

public enum RectBorderKind 
{
	NONE,
	LEFT,
	TOP,
	RIGHT,
	BOTTOM;
	
	public static EnumSet<RectBorderKind> allValidBorders = EnumSet.of(LEFT,TOP,RIGHT,BOTTOM); 
	public static EnumSet<RectBorderKind> verticalBorders = EnumSet.of(LEFT,RIGHT);
	public static EnumSet<RectBorderKind> horizontalBorders = EnumSet.of(TOP,BOTTOM);

	/**
	 * NONE is in neither set, so both checks return false for it.
	 */
	public final boolean isVertical()
	{
		return verticalBorders.contains(this);
	}
	
	public final boolean isHorizontal()
	{
		return horizontalBorders.contains(this);
	}

	public static RectBorderKind parseFromString(String p_data)
	{
		RectBorderKind ret = null;
		if(p_data != null)
		{
			// Matching ignores case under a fixed locale, so "left" gives LEFT; null or an unknown
			// name gives null.
			String dataUpper = p_data.toUpperCase(Locale.ROOT);
			for(RectBorderKind v : RectBorderKind.values())
			{
				if(v.name().equals(dataUpper))
				{
					ret = v;
					break;
				}
			}
		}
		return ret;
	}
	
	public static RectBorderKind getRectBorderKind(TypedArray p_typedArray, int p_index)
	{
		ExceptionUtil.assertArgumentNotNull(p_typedArray, "a");
		
		return parseFromString(p_typedArray.getString(p_index));
	}
}
