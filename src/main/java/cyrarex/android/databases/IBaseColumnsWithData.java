package cyrarex.android.databases;

import android.provider.BaseColumns;

/**
 * Columns of a table whose rows point at a file: _data holds its path.
 */
public interface IBaseColumnsWithData extends BaseColumns {
	public static final String _DATA = "_data";
}
