/*
 * Reads and writes rows that pair a table name with an integer version. They live in a single
 * table whose name comes from the feature settings. Items become ContentValues for writes and are
 * rebuilt from cursor rows for reads. getTableVersion finds one row by table name through the
 * inherited single-item fetch.
 */
package cyrarex.android.databases.tableversion;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cyrarex.android.FeatureSettings;
import cyrarex.android.databases.DirectSingleTableStoreBase;
import cyrarex.android.databases.StoreOpenHelper;
import cyrarex.android.databases.TableSchemaAutomationInfo;
import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.StringUtil;
import cyrarex.android.utilities.sqlsupports.SqliteWhereStructure;

public class TableVersionDirectStore extends DirectSingleTableStoreBase<TableVersionItem> implements ITableVersion 
{
	public TableVersionDirectStore(Context p_context,StoreOpenHelper p_helper)
	{
		super(p_context,p_helper);
	}
	
	@Override
	protected String[] getAllColumns()
	{
		return ALL_COLUMNS;
	}
	
	@Override
	public String getTableName()
	{
		return FeatureSettings.value().TableName_Version;
	}

	@Override
	protected TableSchemaAutomationInfo getTableSchemaAutomationInfo()
	{
		// IF NOT EXISTS means running this against a database that already has the table leaves it
		// as it is; the name and version columns are both not null.
		return new TableSchemaAutomationInfo(
				new String[]{ String.format("CREATE TABLE IF NOT EXISTS %s (%s integer not null primary key autoincrement, %s text not null, %s integer not null)",getTableName(),_ID,TABLE_NAME,CURRENT_VERSION)},null);
	}
	
	@Override
	protected boolean requiresTableSchemaAutomation()
	{
		return false;
	}
	
	@Override
	public ContentValues makeContentValuesForItem(TableVersionItem p_item)
	{
		ContentValues ret = buildDefaultContentValues(p_item);
		ret.put(TABLE_NAME, p_item.getName());
		ret.put(CURRENT_VERSION, p_item.getVersion());
		return ret;
	}

	@Override
	public TableVersionItem parseCurrentItem(Cursor p_cursor)
	{
		// Columns are looked up by name, not position, so any cursor that holds the three
		// ALL_COLUMNS columns works, whatever their order.
		long id = p_cursor.getLong(p_cursor.getColumnIndex(_ID));
		String name = p_cursor.getString(p_cursor.getColumnIndex(TABLE_NAME));
		int version = p_cursor.getInt(p_cursor.getColumnIndex(CURRENT_VERSION));
		
		return new TableVersionItem(Long.valueOf(id),name,version);
	}

	public TableVersionItem getTableVersion(String p_tableName)
	{
		ExceptionUtil.assertArgumentNotNull(p_tableName, "tableName", true);
		
		// The table name is bound to the placeholder as an argument instead of being written into
		// the SQL text.
		SqliteWhereStructure where = new SqliteWhereStructure(
				StringUtil.formatInvariant("%s=?", TABLE_NAME)
				, p_tableName);
		
		return this.fetchSingleItem(where, null, null);
	}
}
