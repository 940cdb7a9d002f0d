package cyrarex.android.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cyrarex.android.utilities.sqlsupports.SqliteOrderByStructure;
import cyrarex.android.utilities.sqlsupports.SqliteWhereStructure;

/**
 * A store that reads and writes one table of the helper's database directly.
 */
public abstract class DirectSingleTableStoreBase<T extends DataItemBase> {
	private final StoreOpenHelper helper;

	public DirectSingleTableStoreBase(Context context, StoreOpenHelper helper) {
		this.helper = helper;
	}

	protected abstract String[] getAllColumns();

	public abstract String getTableName();

	protected abstract TableSchemaAutomationInfo getTableSchemaAutomationInfo();

	protected abstract ContentValues makeContentValuesForItem(T item);

	protected abstract T parseCurrentItem(Cursor cursor);

	/**
	 * False for a table that just runs its create scripts and keeps no recorded version.
	 */
	protected boolean requiresTableSchemaAutomation() {
		return true;
	}

	protected final SQLiteDatabase getDatabase() {
		return helper.getDatabaseForTable(getTableName(), getTableSchemaAutomationInfo(), requiresTableSchemaAutomation());
	}

	/**
	 * Holds _id when the item has one.
	 */
	protected ContentValues buildDefaultContentValues(T item) {
		ContentValues ret = new ContentValues();
		if (item.getId() != null) {
			ret.put(BaseColumns._ID, item.getId());
		}
		return ret;
	}

	/**
	 * The first row matching where (all rows when null) in the given order, after skipping offset
	 * rows (SQLite's "LIMIT offset,count"); null when there is none.
	 */
	public T fetchSingleItem(SqliteWhereStructure where, SqliteOrderByStructure orderBy, Integer offset) {
		Cursor cursor = getDatabase().query(getTableName(), getAllColumns(),
				where == null ? null : where.getClause(), where == null ? null : where.getArgs(),
				null, null, orderBy == null ? null : orderBy.toString(),
				offset == null ? "1" : offset + ",1");
		try {
			return cursor.moveToFirst() ? parseCurrentItem(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	public Long insertItem(T item) {
		return getDatabase().insertOrThrow(getTableName(), null, makeContentValuesForItem(item));
	}

	public int updateItem(T item) {
		return getDatabase().update(getTableName(), makeContentValuesForItem(item),
				BaseColumns._ID + "=?", new String[] { String.valueOf(item.getId()) });
	}
}
