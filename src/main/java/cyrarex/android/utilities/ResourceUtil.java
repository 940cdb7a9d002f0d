package cyrarex.android.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

/**
 * Utility methods for some cases related to resource used by {@link Resources}.
 * 
 */
public final class ResourceUtil {

	/**
	 * Obtain specific style resource ID from {@link Resources.Theme}.
	 * 
	 * @param ctx
	 *            Related {@link Context} whose {@link Context#getTheme()} will be referred.
	 * @param specificStyleAttr
	 *            Attribute of the target style such as {@link android.R.attr#textViewStyle} and so on.
	 * @param defValue
	 *            Default value.
	 * @return
	 */
	public static final int obtainResIdFromTheme(Context ctx, int specificStyleAttr, int defValue) {
		int ret = defValue;
		TypedArray a = obtainAttributesFromTheme(ctx, specificStyleAttr);
		if (a != null) {
			try {
				// The count is 0 when the theme does not define the attribute, so defValue is
				// kept.
				if (a.getIndexCount() > 0) {
					ret = a.getResourceId(0, defValue);
				}
			} finally {
				// A TypedArray must be recycled after use, even if reading it throws.
				a.recycle();
			}
		}
		return ret;
	}

	private static final TypedArray obtainAttributesFromTheme(Context ctx, final int specificStyleAttr) {
		TypedArray ret = null;
		// A null context or theme yields null, and the caller then falls back to defValue.
		if (ctx != null) {
			Resources.Theme theme = ctx.getTheme();
			if (theme != null) {
				ret = theme.obtainStyledAttributes(new int[] { specificStyleAttr });
			}
		}
		return ret;
	}

	private ResourceUtil() {
	}
}
