package cyrarex.android.databases;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import cyrarex.android.utilities.SqlUtil;
import cyrarex.android.utilities.misc.Func1;
import cyrarex.android.utilities.sqlsupports.SqliteLimitStructure;
import cyrarex.android.utilities.sqlsupports.SqliteOrderByStructure;
import cyrarex.android.utilities.sqlsupports.SqliteWhereStructure;

/**
 * A store whose table lives behind a content provider (a SingleTableContentProviderBase): items
 * travel through the ContentResolver, a row's uri is the base uri with its id appended.
 */
public abstract class StoreViaContentProviderBase<T extends DataItemBase> {
	private final ContentResolver resolver;

	public StoreViaContentProviderBase(Context context) {
		this.resolver = context.getContentResolver();
	}

	protected abstract Uri getBaseContentUri();

	protected abstract String[] getAllColumns();

	protected abstract ContentValues makeContentValuesForItem(T item);

	protected abstract T parseCurrentItem(Cursor cursor);

	/**
	 * Whether the uri belongs to this store's provider.
	 */
	protected abstract boolean isCorrectUri(Uri uri);

	/**
	 * Fills what the item lacks before it is inserted.
	 */
	protected void onPreInsertItem(T item) {
	}

	/**
	 * Holds _id when the item has one.
	 */
	protected ContentValues buildDefaultContentValues(T item) {
		ContentValues ret = new ContentValues();
		if (item.getId() != null) {
			ret.put(IBaseColumnsWithData._ID, item.getId());
		}
		return ret;
	}

	/**
	 * Parses every row of the cursor; the builder does not close it.
	 */
	protected Func1<Cursor, List<T>> getDefaultItemListBuilder() {
		return new Func1<Cursor, List<T>>() {
			@Override
			public List<T> run(Cursor cursor) {
				List<T> ret = new ArrayList<T>();
				while (cursor.moveToNext()) {
					ret.add(parseCurrentItem(cursor));
				}
				return ret;
			}
		};
	}

	/**
	 * Null when the provider gives no cursor.
	 */
	public List<T> fetchItems(boolean distinct, SqliteWhereStructure where, SqliteOrderByStructure orderBy,
			SqliteLimitStructure limit, Func1<Cursor, List<T>> builder) {
		Cursor cursor = fetchCursor(distinct, getAllColumns(), where, orderBy, limit);
		if (cursor == null) {
			return null;
		}
		try {
			return builder.run(cursor);
		} finally {
			cursor.close();
		}
	}

	/**
	 * Distinct and limit travel to the provider as query parameters of the uri.
	 */
	public Cursor fetchCursor(boolean distinct, String[] columns, SqliteWhereStructure where,
			SqliteOrderByStructure orderBy, SqliteLimitStructure limit) {
		Uri uri = SqlUtil.withAppendLimit(SqlUtil.withAppendDistinct(getBaseContentUri(), distinct),
				limit == null ? null : limit.toString());
		return resolver.query(uri, columns, where == null ? null : where.getClause(),
				where == null ? null : where.getArgs(), orderBy == null ? null : orderBy.toString());
	}

	/**
	 * Returns the new row's id, or null when the provider refused the row.
	 */
	public Long insertItem(T item) {
		onPreInsertItem(item);
		Uri uri = resolver.insert(getBaseContentUri(), makeContentValuesForItem(item));
		return uri == null ? null : Long.valueOf(ContentUris.parseId(uri));
	}

	public int updateItem(T item) {
		return resolver.update(getContentUri(item), makeContentValuesForItem(item), null, null);
	}

	public int deleteItem(T item) {
		return resolver.delete(getContentUri(item), null, null);
	}

	/**
	 * A null where deletes every row.
	 */
	public int deleteItemsByWhere(SqliteWhereStructure where) {
		return resolver.delete(getBaseContentUri(), where == null ? null : where.getClause(),
				where == null ? null : where.getArgs());
	}

	/**
	 * Null for a uri of another provider or with no row.
	 */
	public T fetchItemByUri(Uri uri) {
		if (uri == null || !isCorrectUri(uri)) {
			return null;
		}
		Cursor cursor = resolver.query(uri, getAllColumns(), null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? parseCurrentItem(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	public Uri getContentUriById(Long id) {
		return id == null ? null : ContentUris.withAppendedId(getBaseContentUri(), id);
	}

	public Uri getContentUri(T item) {
		return getContentUriById(item.getId());
	}
}
