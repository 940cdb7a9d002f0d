/*
 * Carries query options on a content Uri: the with methods append a distinct flag or a limit as
 * query parameters under bracketed keys, and the parse methods read them back from the same keys,
 * so the builder of a Uri and its receiver agree. executeScripts runs an array of SQL statements
 * in order on one database.
 */
package cyrarex.android.utilities;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public final class SqlUtil {

	public static final Uri withAppendDistinct(Uri u, boolean distinct) {
		Uri ret = u;
		if (u != null) {
			Uri.Builder ub = u.buildUpon();
			ub.appendQueryParameter(URI_QUERY_KEY_DISTINCT, String.valueOf(distinct));
			ret = ub.build();
		}
		return ret;
	}

	public static final boolean parseDistinct(Uri u) {
		boolean ret = false;
		if (u != null) {
			String str = u.getQueryParameter(URI_QUERY_KEY_DISTINCT);
			// A missing or empty parameter leaves the result false; otherwise only text equal to
			// "true", ignoring case, parses as true.
			if (!EmptyUtil.isEmpty(str)) {
				ret = Boolean.parseBoolean(str);
			}
		}
		return ret;
	}

	public static final Uri withAppendLimit(Uri u, String limit) {
		Uri ret = u;
		if (u != null && !EmptyUtil.isEmpty(limit)) {
			Uri.Builder ub = u.buildUpon();
			ub.appendQueryParameter(URI_QUERY_KEY_LIMIT, limit);
			ret = ub.build();
		}
		return ret;
	}

	public static final String parseLimit(Uri u) {
		String ret = null;
		if (u != null) {
			ret = u.getQueryParameter(URI_QUERY_KEY_LIMIT);
		}
		return ret;
	}

	public static final void executeScripts(SQLiteDatabase db, String[] scripts) {
		if (db != null && scripts != null) {
			for (String script : scripts) {
				if (script != null) {
					db.execSQL(script);
				}
			}
		}
	}

	private static final String URI_QUERY_KEY_DISTINCT = "[distinct]";

	private static final String URI_QUERY_KEY_LIMIT = "[limit]";

	private SqlUtil() {
	}
}
