/*
 * Checks that the running app is AppApplication's instance with its centers built, then
 * round-trips an image through the storage center's cache store. The store saves bytes under a
 * content Uri, finds them by url, counts hits and keeps a file. It also answers a direct provider
 * query, records the table version, and on delete removes both the row and the file.
 */
package cyrarex.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import com.employee.sfpm.AppTestBase;
import com.employee.sfpm.set.MyApp;
import com.pelretor.ShangOA.app.AppApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cyrarex.android.app.extend.StorageCenter;
import cyrarex.android.imagecaching.CacheType;
import cyrarex.android.imagecaching.ImageCacheItem;
import cyrarex.android.imagecaching.ImageCacheStore;
import cyrarex.android.imagecaching.RemoteImageCache;

public class ApplicationStartTest extends AppTestBase {

	@Test
	public void applicationStartsItsCentersAndTheImageCacheAnswersThroughItsProvider() throws Exception {
		MyApp app = (MyApp) RuntimeEnvironment.getApplication();
		assertTrue(AppApplication.getInstance() == app);
		assertNotNull(app.getCenters().getPreferenceCenter());
		assertNotNull(app.getCenters().getDataCenter());
		StorageCenter storage = app.getCenters().getStorageCenter();
		ImageCacheStore store = storage.getImageCacheStore();

		String url = "http://pics.example/a.png";
		// Three bytes are saved, so a file length of 3 shows the data reached disk.
		Uri uri = store.saveImage(new byte[] { 1, 2, 3 }, url, null);
		assertEquals("pelretor.parkingsys.imagecache", uri.getAuthority());

		// Found by url through the provider; the hit is written back.
		assertEquals(CacheType.CACHE, store.getImageCacheItemByUrl(url, true).getType());
		// Only the first lookup passed true, so a hit count of 1 shows that only that lookup was
		// counted.
		ImageCacheItem item = store.getImageCacheItemByUrl(url, false);
		assertEquals(Integer.valueOf(1), item.getHitCount());
		File file = new File(item.getData());
		assertEquals(3, file.length());
		// The provider also answers a Uri carrying the url as a parameter, with exactly one row.
		Cursor byUrlParam = app.getContentResolver().query(RemoteImageCache.buildUriWithUrl(url), null, null, null, null);
		assertEquals(1, byUrlParam.getCount());
		byUrlParam.close();

		// The database holds both tables, the images table recorded at its latest schema.
		assertEquals(1, storage.getTableVersionStore().getTableVersion("images").getVersion());

		// Deleting by the saved Uri removes the row and the file behind it.
		store.deleteImage(uri);
		assertNull(store.getImageCacheItemByUrl(url, false));
		assertFalse(file.exists());
	}
}
