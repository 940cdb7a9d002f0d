package cyrarex.android.utilities;

import java.util.Locale;

/**
 * This class is intended to group a few string utility methods that make common tasks easier.
 * 
 */
public final class StringUtil {

	public static final String STRING_EMPTY = "";
	public static final String STRING_NEW_LINE = "\n";
	public static final String STRING_SPACE = " ";

	/**
	 * Locale used for string format.
	 * 
	 * <ul>
	 * <li>Referred by {@link StringUtil#formatInvariant(String, Object...)}.</li>
	 * </ul>
	 */
	public static final Locale LOCALE_SYSTEM_STRING_FORMAT = Locale.US;

	/**
	 * This method is used to format a string which is not related to UI, e.g. a string is a key used to communicate
	 * between applications and etc.
	 * 
	 * @param format
	 * @param args
	 * @return Normally, behavior of this method is exactly equivalent to {@code String.format(format, args)}. Please
	 *         refer to {@code String.format(String, Object...format)}.
	 */
	public static final String formatInvariant(String format, Object... args) {
		return String.format(LOCALE_SYSTEM_STRING_FORMAT, format, args);
	}

	/**
	 * If the parameter is not {@code null}, return it; otherwise, return {@code ""} instead.
	 * 
	 * @param originalValue
	 * @return
	 */
	public static String emptyIfNull(String originalValue) {
		// Never returns null, so the result can be concatenated or compared directly.
		return originalValue == null ? STRING_EMPTY : originalValue;
	}

	private StringUtil() {
	}
}
