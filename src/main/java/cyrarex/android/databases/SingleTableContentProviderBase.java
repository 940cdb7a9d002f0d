package cyrarex.android.databases;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.util.List;

import cyrarex.android.utilities.SqlUtil;
import cyrarex.android.utilities.sqlsupports.SqliteWhereStructure;

/**
 * A provider of one table of the application's database. A uri selects rows by the id at the end
 * of its path and by each plain query parameter (column=value); the bracketed parameters of
 * SqlUtil carry distinct and limit. Both add to the selection the caller passes.
 */
public abstract class SingleTableContentProviderBase extends ContentProvider {

	protected abstract StoreOpenHelper getStoreOpenHelper();

	public abstract String getTableName();

	protected abstract TableSchemaAutomationInfo getTableSchemaAutomationInfo();

	public abstract Uri getBaseContentUri();

	/**
	 * Null: openFile opens the row's _data file.
	 */
	protected ICustomFileOpener getCustomFileOpener() {
		return null;
	}

	/**
	 * The database opens on first use: providers are created before the application builds its
	 * centers.
	 */
	@Override
	public boolean onCreate() {
		return true;
	}

	private SQLiteDatabase getDatabase() {
		return getStoreOpenHelper().getDatabaseForTable(getTableName(), getTableSchemaAutomationInfo(), true);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SqliteWhereStructure where = buildWhere(uri, selection, selectionArgs);
		Cursor ret = getDatabase().query(SqlUtil.parseDistinct(uri), getTableName(), projection,
				where.getClause(), where.getArgs(), null, null, sortOrder, SqlUtil.parseLimit(uri));
		ret.setNotificationUri(getContext().getContentResolver(), uri);
		return ret;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = getDatabase().insertOrThrow(getTableName(), null, values);
		Uri ret = ContentUris.withAppendedId(getBaseContentUri(), id);
		getContext().getContentResolver().notifyChange(ret, null);
		return ret;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SqliteWhereStructure where = buildWhere(uri, selection, selectionArgs);
		int ret = getDatabase().update(getTableName(), values, where.getClause(), where.getArgs());
		if (ret > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return ret;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SqliteWhereStructure where = buildWhere(uri, selection, selectionArgs);
		int ret = getDatabase().delete(getTableName(), where.getClause(), where.getArgs());
		if (ret > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return ret;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		ICustomFileOpener opener = getCustomFileOpener();
		return opener == null ? openFileDefault(uri, mode) : opener.openFile(this, uri, mode);
	}

	/**
	 * Opens the file named by the _data column of the single row the uri selects.
	 */
	public ParcelFileDescriptor openFileDefault(Uri uri, String mode) throws FileNotFoundException {
		return openFileHelper(uri, mode);
	}

	private static SqliteWhereStructure buildWhere(Uri uri, String selection, String[] selectionArgs) {
		SqliteWhereStructure byId = null;
		List<String> segments = uri.getPathSegments();
		if (!segments.isEmpty()) {
			byId = new SqliteWhereStructure(IBaseColumnsWithData._ID + "=?", Long.valueOf(ContentUris.parseId(uri)));
		}
		SqliteWhereStructure byParams = null;
		for (String name : uri.getQueryParameterNames()) {
			if (!name.startsWith("[")) {
				byParams = SqliteWhereStructure.concat(byParams, new SqliteWhereStructure(
						"\"" + name.replace("\"", "\"\"") + "\"=?", uri.getQueryParameter(name)));
			}
		}
		SqliteWhereStructure given = selection == null ? null : new SqliteWhereStructure(selection, (Object[]) selectionArgs);
		return SqliteWhereStructure.concat(byId, byParams, given);
	}

	/**
	 * Opens a row's file in another way than the _data path, e.g. fetching it first.
	 */
	public static interface ICustomFileOpener {
		ParcelFileDescriptor openFile(SingleTableContentProviderBase provider, Uri uri, String mode)
				throws FileNotFoundException;
	}
}
