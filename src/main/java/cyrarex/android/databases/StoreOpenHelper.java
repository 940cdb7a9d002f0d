package cyrarex.android.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

import cyrarex.android.app.extend.StorageCenter;

/**
 * The application's database, named and versioned by the storage center. Tables are not made in
 * onCreate: each store or provider prepares its own table on first use, after which the table
 * version store records its schema version.
 */
public class StoreOpenHelper extends SQLiteOpenHelper {
	private final Context context;
	private final StorageCenter storageCenter;
	private final Set<String> preparedTables = new HashSet<String>();

	public StoreOpenHelper(Context context, StorageCenter storageCenter) {
		super(context, storageCenter.getDatabaseName(), null, storageCenter.getRequiredDatabaseVersion());
		this.context = context;
		this.storageCenter = storageCenter;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Opens the database and, once per helper, brings the table to its latest schema: through the
	 * table version store with automation, else by running the create scripts.
	 */
	public SQLiteDatabase getDatabaseForTable(String tableName, TableSchemaAutomationInfo schema, boolean automation) {
		SQLiteDatabase db = getWritableDatabase();
		synchronized (preparedTables) {
			if (!preparedTables.contains(tableName)) {
				if (automation) {
					schema.apply(db, tableName, storageCenter.getTableVersionStore());
				} else {
					schema.create(db);
				}
				preparedTables.add(tableName);
			}
		}
		return db;
	}

	public boolean deleteDatabase() {
		synchronized (preparedTables) {
			close();
			preparedTables.clear();
			return context.deleteDatabase(getDatabaseName());
		}
	}
}
