/*
 * Holds the storage objects: a lazily created database open helper, a table-version store built on
 * it, an image-cache store and a remote image cache. initialize builds the last three, so their
 * getters return null before it has run. The helper is constructed with the application and this
 * center.
 */
package cyrarex.android.app.extend;

import cyrarex.android.FeatureSettings;
import cyrarex.android.app.ApplicationCenterBase;
import cyrarex.android.app.ApplicationCenterManager;
import cyrarex.android.databases.StoreOpenHelper;
import cyrarex.android.databases.tableversion.TableVersionDirectStore;
import cyrarex.android.imagecaching.ImageCacheStore;
import cyrarex.android.imagecaching.RemoteImageCache;
import cyrarex.android.imagecaching.RemoteImageOpener;
import cyrarex.android.imagecaching.RemoteImageRetrieverByUrl;

public class StorageCenter extends ApplicationCenterBase {
	/**
	 * Volatile, so the double-checked locking in getDatabaseOpenHelper hands other threads a fully
	 * constructed helper.
	 */
	private volatile StoreOpenHelper databaseOpenHelper;
	private TableVersionDirectStore tableVersionStore;
	private ImageCacheStore mImageCacheStore;
	private RemoteImageCache imageCache;
	
	public StorageCenter(ApplicationCenterManager manager) {
		super(manager);
	}
	
	@Override
    public void initialize() {
		super.initialize();
		
		// The table-version store is built from getDatabaseOpenHelper, so the helper is created
		// here during initialize rather than on first database use.
		tableVersionStore = createTableVersionStore();
		mImageCacheStore = createImageCacheStore();
		imageCache = createImageCache();
	}
	
    public final StoreOpenHelper getDatabaseOpenHelper() {
    	if (databaseOpenHelper == null) {
    		synchronized (locker) {
				// The second null check inside the lock stops two threads that both saw null from
				// each creating a helper.
				if (databaseOpenHelper == null) {
					databaseOpenHelper = createDatabaseOpenHelper();
				}
			}
    	}
    	
        return databaseOpenHelper;
    }
    
    protected StoreOpenHelper createDatabaseOpenHelper() {
        return new StoreOpenHelper(getManager().getApplication(), this);
    }
    
    public String getDatabaseName() {
        return FeatureSettings.value().Database_Name;
    }
    
    public int getRequiredDatabaseVersion() {
        // Fixed at 1 here; subclasses override this to raise the version.
        return 1;
    }
    
    public boolean clearDatabase() {
    	
    	// Goes through getDatabaseOpenHelper, so the helper is created first if it does not yet
    	// exist.
    	return getDatabaseOpenHelper().deleteDatabase();
    }
    
    public final TableVersionDirectStore getTableVersionStore() {
    	return tableVersionStore;
    }
    protected TableVersionDirectStore createTableVersionStore() {
    	return new TableVersionDirectStore(getApplication(), getDatabaseOpenHelper());
    }
    
    protected ImageCacheStore createImageCacheStore(){
    	return new ImageCacheStore(getApplication());
    }
    public final ImageCacheStore getImageCacheStore(){
    	
    	return mImageCacheStore;
    }
    protected RemoteImageCache createImageCache(){
    	return new RemoteImageCache(new RemoteImageOpener(), new RemoteImageRetrieverByUrl());
    }
    public final RemoteImageCache getImageCache(){
    	return imageCache;
    }
   
}
