/*
 * Parses dimension strings such as "12dp" or "50%w" into a value plus a type bit field, then turns
 * that pair into pixels on request. Exact units become pixels at parse time using the display
 * metrics. Fractions keep the fraction and are multiplied later by a self or parent size chosen by
 * the target bits. Every calculate overload leads into the seven-argument float version, and the
 * Int variants round its result.
 */
package cyrarex.android.drawing;

import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cyrarex.android.utilities.EmptyUtil;
import cyrarex.android.utilities.ExceptionUtil;

public class DimensionWrapper 
{
	public static final String COMPLEX_UNIT_PX = "px";
	public static final String COMPLEX_UNIT_DP = "dp";
	public static final String COMPLEX_UNIT_DIP = "dip";
	public static final String COMPLEX_UNIT_SP = "sp";
	public static final String COMPLEX_UNIT_PT = "pt";
	public static final String COMPLEX_UNIT_IN = "in";
	public static final String COMPLEX_UNIT_MM = "mm";
	
	/**
	 * Stored for an unparsed value and passed as the size when none is known; it is negative, so
	 * it is never multiplied by a fraction.
	 */
	public static final float DIMENTION_VALUE_NONE = -1;
	
	/**
	 * The low nibble holds the kind and the next nibble the target. The parent kind 0x6 contains
	 * the plain portion bit 0x2, so OR-ing both gives 0x6.
	 */
	public static final int TYPE_MASK_KIND = 0x000F;
	public static final int TYPE_MASK_TARGET = 0x00F0;
	
	public static final int TYPE_FLAG_NONE = 0x0000;
	public static final int TYPE_FLAG_KIND_EXACT = 0x0001;//exact value, or a value can be represented by an exact value.
	public static final int TYPE_FLAG_KIND_PORTION = 0x0002;//valid for current target. e.g. "percentage to specified target"
	public static final int TYPE_FLAG_KIND_PORTION_PARENT = 0x0006;//valid for parent's size. 
	
	public static final int TYPE_FLAG_TARGET_WIDTH = 0x0010;
	public static final int TYPE_FLAG_TARGET_HEIGHT = 0x0020;
	
	public static final String FRACITON_PERCENTAGE = "%";
	public static final String FRACITON_PERCENTAGE_PARENT = "p";
	public static final String FRACITON_TARGET_WIDTH = "w";
	public static final String FRACITON_TARGET_HEIGHT = "h";
	
	/**
	 * Matches an optionally negative decimal followed by any non-digit suffix; the whole string
	 * must match, so input like "12dp3" stays unparsed.
	 */
	private static final Pattern FLOAT_UNIT_PATTERN = Pattern.compile("(-?\\d+(?:\\.\\d+)?)(\\D*)", Pattern.CASE_INSENSITIVE);
	
	private float value;
	private int type;
	
	public DimensionWrapper(float p_value,int p_type)
	{
		value = p_value;
		type = p_type;
	}
	
	public final float getValue()
	{
		return value;
	}
	
	public final int getType()
	{
		return type;
	}
	
	public int calculateDimentionPixelSizeAsInt(float p_defValue)
	{
		return calculateDimentionPixelSizeAsInt(DIMENTION_VALUE_NONE,DIMENTION_VALUE_NONE,DIMENTION_VALUE_NONE,p_defValue);
	}
	
	/**
	 * Reuses the self sizes as the parent sizes, so plain and parent portions resolve the same
	 * way.
	 */
	public int calculateDimentionPixelSizeAsInt(float p_self, float p_selfWidth, float p_selfHeight, float p_defValue)
	{
		return calculateDimentionPixelSizeAsInt(p_self, p_selfWidth, p_selfHeight, p_self, p_selfWidth, p_selfHeight, p_defValue);
	}
	
	public int calculateDimentionPixelSizeAsInt(float p_self, float p_selfWidth, float p_selfHeight, float p_parent, float p_parentWidth, float p_parentHeight, float p_defValue)
	{
		return Math.round(calculateDimentionPixelSize(p_self, p_selfWidth, p_selfHeight, p_parent, p_parentWidth, p_parentHeight, p_defValue));
	}

	public float calculateDimentionPixelSize(float p_defValue)
	{
		return calculateDimentionPixelSize(DIMENTION_VALUE_NONE,DIMENTION_VALUE_NONE,DIMENTION_VALUE_NONE,p_defValue);
	}
	public float calculateDimentionPixelSize(float p_self, float p_selfWidth, float p_selfHeight, float p_defValue)
	{
		return calculateDimentionPixelSize(p_self, p_selfWidth, p_selfHeight, p_self, p_selfWidth, p_selfHeight, p_defValue);
	}
	
	/**
	 * Any other kind, including the NONE type left by a failed parse, returns the default.
	 * Example: "50%pw" has value 0.5 and type 0x16, so with a parent width of 200 this returns
	 * 100.
	 */
	public float calculateDimentionPixelSize(float p_self, float p_selfWidth, float p_selfHeight, float p_parent, float p_parentWidth, float p_parentHeight, float p_defValue)
	{
		float ret = p_defValue;
		
		int typeMaskKind = (type & TYPE_MASK_KIND);
		switch(typeMaskKind)
		{
			case TYPE_FLAG_KIND_EXACT:
				ret = value;
				break;
			case TYPE_FLAG_KIND_PORTION:
				ret = calculateDimentionPixelSizeByPortion(p_self,p_selfWidth,p_selfHeight);
				break;
			case TYPE_FLAG_KIND_PORTION_PARENT:
				ret = calculateDimentionPixelSizeByPortion(p_parent,p_parentWidth,p_parentHeight);
				break;
			default:
				break;
		}
		
		return ret;
	}

	private float calculateDimentionPixelSizeByPortion(float p_applyBaseDefValue, float p_widthToApply, float p_heightToApply)
	{
		float ret = DIMENTION_VALUE_NONE;
		
		// With both target bits set (0x30), no case matches and DIMENTION_VALUE_NONE is returned.
		int typeMaskTarget = (type & TYPE_MASK_TARGET);
		switch(typeMaskTarget)
		{
			case TYPE_FLAG_NONE:
				ret = p_applyBaseDefValue;
				break;
			case TYPE_FLAG_TARGET_WIDTH:
				ret = p_widthToApply;
				break;
			case TYPE_FLAG_TARGET_HEIGHT:
				ret = p_heightToApply;
				break;
			default:
				break;
		}
		
		// A base of zero or below, such as an unknown size, is returned as it is instead of being
		// scaled.
		if(ret > 0)
		{
			ret = ret * value;
		}
		
		return ret;
	}
	
	public static DimensionWrapper parseDimension(DisplayMetrics metrics, String data)
	{
		ExceptionUtil.assertArgumentNotNull(metrics,"metrics");
		
		float value = DIMENTION_VALUE_NONE;
		int type = TYPE_FLAG_NONE;
				
		if (data != null)
		{
			Matcher matcher = FLOAT_UNIT_PATTERN.matcher(data);
			if(matcher.matches())
			{
				String mainValue = matcher.group(1);
				String subUnit = matcher.group(2);
				
				try
				{
					value = Float.parseFloat(mainValue);
				}
				catch (NumberFormatException e)
				{
					ExceptionUtil.swallowThrowable(e);
				}
				
				// Zero and negative numbers keep TYPE_FLAG_NONE, so they resolve to the caller's
				// default.
				if(value > 0)
				{
					// With no unit the number itself is the fraction, so "2" means twice the base,
					// while "%" divides by 100. The p, w and h letters are read only here, so "pw"
					// without a percent sign goes to the unit branch and stays untyped.
					if(EmptyUtil.isEmpty(subUnit) || subUnit.startsWith(FRACITON_PERCENTAGE))
					{
						if(subUnit.startsWith(FRACITON_PERCENTAGE))
						{
							value = value / 100;
						}
						
						type |= TYPE_FLAG_KIND_PORTION;
						if(subUnit.indexOf(FRACITON_PERCENTAGE_PARENT) > -1)
						{
							type |= TYPE_FLAG_KIND_PORTION_PARENT;
						}
						if(subUnit.indexOf(FRACITON_TARGET_WIDTH) > -1)
						{
							type |= TYPE_FLAG_TARGET_WIDTH;
						}
						if(subUnit.indexOf(FRACITON_TARGET_HEIGHT) > -1)
						{
							type |= TYPE_FLAG_TARGET_HEIGHT;
						}
					}
					else
					{
						// Unit names are compared exactly, so "DP" matches no branch and leaves
						// the type NONE.
						if(TextUtils.equals(subUnit,COMPLEX_UNIT_PX))
						{
							type |= TYPE_FLAG_KIND_EXACT;	
						}
						else if(TextUtils.equals(subUnit,COMPLEX_UNIT_DIP) || TextUtils.equals(subUnit,COMPLEX_UNIT_DP))
						{
							value *= metrics.density;
							type |= TYPE_FLAG_KIND_EXACT;
						}
						else if(TextUtils.equals(subUnit,COMPLEX_UNIT_SP))
						{
							value *= metrics.scaledDensity;	
							type |= TYPE_FLAG_KIND_EXACT;
						}
						else if(TextUtils.equals(subUnit,COMPLEX_UNIT_PT))
						{
							// Points and millimetres use the horizontal dpi, at 72 points or 25.4
							// mm per inch. Example: 10mm at an xdpi of 254 gives 100 px.
							value *= (metrics.xdpi * (1.0f/72));	
							type |= TYPE_FLAG_KIND_EXACT;
						}
						else if(TextUtils.equals(subUnit,COMPLEX_UNIT_IN))
						{
							value *= metrics.xdpi;	
							type |= TYPE_FLAG_KIND_EXACT;
						}
						else if(TextUtils.equals(subUnit,COMPLEX_UNIT_MM))
						{
							value *= (metrics.xdpi * (1.0f/25.4f));	
							type |= TYPE_FLAG_KIND_EXACT;
						}
					}
				}
			}
		}
		
		return new DimensionWrapper(value, type);
	}
	
	public static DimensionWrapper getDimensionWrapper(TypedArray p_typedArray,int p_index)
	{
		ExceptionUtil.assertArgumentNotNull(p_typedArray, "a");
		
		// A missing attribute gives a null string, which parseDimension turns into an untyped
		// wrapper.
		String data = p_typedArray.getString(p_index);
		return parseDimension(p_typedArray.getResources().getDisplayMetrics(), data);
	}
}
