package cyrarex.android.databases;

import android.database.sqlite.SQLiteDatabase;

import cyrarex.android.databases.tableversion.TableVersionDirectStore;
import cyrarex.android.databases.tableversion.TableVersionItem;
import cyrarex.android.utilities.SqlUtil;

/**
 * A table's schema: the create scripts give its latest form, and upgrade i brings a table of
 * version i to version i + 1. So the latest version is the number of upgrades.
 */
public class TableSchemaAutomationInfo {
	private final String[] createScripts;
	private final IUpgradeInfo[] upgrades;

	public TableSchemaAutomationInfo(String[] createScripts, IUpgradeInfo[] upgradesOrNull) {
		this.createScripts = createScripts;
		this.upgrades = upgradesOrNull == null ? new IUpgradeInfo[0] : upgradesOrNull;
	}

	public final int getLatestVersion() {
		return upgrades.length;
	}

	public final void create(SQLiteDatabase db) {
		SqlUtil.executeScripts(db, createScripts);
	}

	/**
	 * A table with no recorded version is created and recorded at the latest version; a table
	 * recorded at an older version gets the upgrades from there on, in order. Both in one
	 * transaction with the record.
	 */
	public final void apply(SQLiteDatabase db, String tableName, TableVersionDirectStore versions) {
		TableVersionItem recorded = versions.getTableVersion(tableName);
		int latest = getLatestVersion();
		if (recorded != null && recorded.getVersion() >= latest) {
			return;
		}
		db.beginTransaction();
		try {
			if (recorded == null) {
				create(db);
				versions.insertItem(new TableVersionItem(tableName, latest));
			} else {
				for (int v = recorded.getVersion(); v < latest; v++) {
					upgrades[v].upgrade(db);
				}
				recorded.setVersion(latest);
				versions.updateItem(recorded);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public interface IUpgradeInfo {
		void upgrade(SQLiteDatabase db);
	}

	public static abstract class UpgradeInfoBase implements IUpgradeInfo {
		@Override
		public void upgrade(SQLiteDatabase db) {
			SqlUtil.executeScripts(db, getUpgradeScripts());
		}

		protected abstract String[] getUpgradeScripts();
	}
}
