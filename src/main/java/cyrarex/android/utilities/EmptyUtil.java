package cyrarex.android.utilities;

import java.util.Collection;

/**
 * Null counts as empty everywhere.
 */
public final class EmptyUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * With trim, a string of only whitespace is empty too.
	 */
	public static boolean isEmpty(String str, boolean trim) {
		return str == null || (trim ? str.trim() : str).length() == 0;
	}

	public static <T> boolean isEmpty(T[] items) {
		return items == null || items.length == 0;
	}

	public static boolean isEmpty(Collection<?> items) {
		return items == null || items.isEmpty();
	}

	private EmptyUtil() {
	}
}
