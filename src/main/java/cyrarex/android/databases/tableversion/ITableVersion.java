/*
 * Column names for the table that stores one version number per named table, alongside the _ID
 * key.
 */
package cyrarex.android.databases.tableversion;

import android.provider.BaseColumns;

public interface ITableVersion extends BaseColumns
{
	public static final String TABLE_NAME = "table_name";
	public static final String CURRENT_VERSION = "current_version";
	
	public static final String[] ALL_COLUMNS = {_ID, TABLE_NAME, CURRENT_VERSION};
}
