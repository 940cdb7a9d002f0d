/*
 * Runs IImageCacheColumns.TABLE_INFO.apply on the images table in three states and checks the
 * version store after each. A table recorded at version 0 in its first schema is upgraded: the
 * type column is added and each row gets a type. A table already at the latest version is left
 * alone. A table with no record is created in its latest form and recorded at version 1.
 */
package cyrarex.android.databases;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.employee.sfpm.AppTestBase;

import org.junit.Test;

import cyrarex.android.app.extend.ExtendedApplicationWithCenters;
import cyrarex.android.app.extend.StorageCenter;
import cyrarex.android.databases.tableversion.TableVersionDirectStore;
import cyrarex.android.databases.tableversion.TableVersionItem;
import cyrarex.android.imagecaching.CacheType;
import cyrarex.android.imagecaching.IImageCacheColumns;

public class TableSchemaAutomationInfoTest extends AppTestBase {

	@Test
	public void upgradesRunOnlyForTablesRecordedAtAnOlderVersion() {
		StorageCenter storage = ExtendedApplicationWithCenters.getInstance().getCenters().getStorageCenter();
		TableVersionDirectStore versions = storage.getTableVersionStore();
		// The raw SQL below and the version store write to the same database.
		SQLiteDatabase db = storage.getDatabaseOpenHelper().getWritableDatabase();

		// A table of the first schema (no type column), recorded at version 0.
		db.execSQL("CREATE TABLE images (_id integer primary key autoincrement, url text null, cache_time integer not null,"
				+ " last_hit_time integer null, hit_count integer not null, size integer not null, _data text not null)");
		db.execSQL("INSERT INTO images (url, cache_time, hit_count, size, _data) VALUES ('http://x/1', 1, 0, 1, '/a')");
		// One row has a url and one has none; after the upgrade these rows read CACHE and TEMP
		// respectively.
		db.execSQL("INSERT INTO images (url, cache_time, hit_count, size, _data) VALUES (NULL, 1, 0, 1, '/b')");
		// Recording version 0, below the latest 1, is what makes apply run the upgrade.
		versions.insertItem(new TableVersionItem("images", 0));

		IImageCacheColumns.TABLE_INFO.apply(db, "images", versions);
		assertEquals(1, versions.getTableVersion("images").getVersion());
		Cursor c = db.rawQuery("SELECT type FROM images ORDER BY _id", null);
		c.moveToFirst();
		assertEquals(CacheType.CACHE.getValue(), c.getShort(0));
		c.moveToNext();
		assertEquals(CacheType.TEMP.getValue(), c.getShort(0));
		c.close();

		// At the latest version the upgrade (which would add the column twice) is not run again.
		IImageCacheColumns.TABLE_INFO.apply(db, "images", versions);

		// A table with no record is created in its latest form and recorded so, without upgrades.
		db.execSQL("DROP TABLE images");
		// The "tables" table holds version records keyed by table_name; deleting this one leaves
		// images unrecorded.
		db.delete("tables", "table_name=?", new String[] { "images" });
		IImageCacheColumns.TABLE_INFO.apply(db, "images", versions);
		assertEquals(1, versions.getTableVersion("images").getVersion());
		// This insert names the type column, so it succeeds only if the table was created in its
		// latest form.
		db.execSQL("INSERT INTO images (url, cache_time, hit_count, size, _data, type) VALUES ('u', 1, 0, 1, '/c', 2)");
	}
}
