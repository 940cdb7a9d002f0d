/*
 * Reads and writes image cache rows through the content provider, and keeps the image files
 * themselves in the configured storage directory. Saving writes the bytes or the compressed bitmap
 * to a file named from the current time. It then inserts a row whose _data is that file's absolute
 * path and returns the new row's content URI. A lookup by URL can raise the hit count and last hit
 * time, and deleting by URI removes the row before the file.
 */
package cyrarex.android.imagecaching;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import cyrarex.android.FeatureSettings;
import cyrarex.android.databases.StoreViaContentProviderBase;
import cyrarex.android.utilities.EmptyUtil;
import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.FileSystemUtil;
import cyrarex.android.utilities.StringUtil;
import cyrarex.android.utilities.misc.Action1;
import cyrarex.android.utilities.sqlsupports.SqliteLimitStructure;
import cyrarex.android.utilities.sqlsupports.SqliteWhereStructure;

public class ImageCacheStore extends StoreViaContentProviderBase<ImageCacheItem> implements IImageCacheColumns
{
	/**
	 * Marker file placed in the cache directory; the Android media scanner skips directories that
	 * contain it.
	 */
	public static final String SIGN_FILE_NO_MEDIA = ".nomedia";
	
	public ImageCacheStore(Context context)
	{
		super(context);
		
		// Called only for its side effect, so the directory and the marker file exist before any
		// save.
		getImageCacheDir();
	}

	@Override
	protected Uri getBaseContentUri()
	{
		return FeatureSettings.value().ImageCache_ProviderContentUri;
	}

	@Override
	protected String[] getAllColumns()
	{
		return ALL_COLUMNS;
	}

	@Override
	protected ContentValues makeContentValuesForItem(ImageCacheItem item)
	{
		// buildDefaultContentValues fills the base columns; getType is dereferenced, so the item
		// needs a type, which saveImage always sets.
		ContentValues ret = buildDefaultContentValues(item);
		
		ret.put(URL, item.getUrl());
		ret.put(CACHE_TIME, item.getCacheTime());
		ret.put(LAST_HIT_TIME, item.getLastHitTime());
		ret.put(HIT_COUNT, item.getHitCount());
		ret.put(SIZE, item.getSize());
		ret.put("_data", item.getData());
		ret.put(TYPE, item.getType().getValue());
		
		return ret;
	}

	@Override
	protected ImageCacheItem parseCurrentItem(Cursor cursor)
	{    	
		int id = cursor.getInt(cursor.getColumnIndex("_id"));
		String url = cursor.getString(cursor.getColumnIndex(URL));
        long cacheTime = cursor.getLong(cursor.getColumnIndex(CACHE_TIME));
        Long lastHitTime = cursor.getLong(cursor.getColumnIndex(LAST_HIT_TIME));
        Integer hitCount = cursor.getInt(cursor.getColumnIndex(HIT_COUNT));
        int size = cursor.getInt(cursor.getColumnIndex(SIZE));
        String data = cursor.getString(cursor.getColumnIndex("_data"));
        // A code that CacheType does not know yields a null type.
        CacheType type = CacheType.convert(cursor.getShort(cursor.getColumnIndex(TYPE)));
        
        return new ImageCacheItem(id, url, cacheTime, lastHitTime, hitCount, size, data, type);
	}

	@Override
	protected void onPreInsertItem(ImageCacheItem item)
	{
		// Only values the caller left null are filled, so an explicit cache time or hit count is
		// kept.
		if (item.getCacheTime() == null)
		{
			item.setCacheTime(System.currentTimeMillis());
		}
		
		if (item.getHitCount() == null)
		{
			item.setHitCount(0);
		}
	}

	public ImageCacheItem getImageCacheItemByUrl(String url, boolean increaseHit)
	{
		ImageCacheItem ret = null;
		if (url != null)
		{
			SqliteWhereStructure where = new SqliteWhereStructure(StringUtil.formatInvariant("%s=?", URL), url);
			// If several rows share the URL, only the first one returned is used.
			List<ImageCacheItem> items = fetchItems(false, where, null, null, getDefaultItemListBuilder());
			if (items != null && items.size() > 0)
			{
				ret = items.get(0);
			}
	
			// When no row matches, increaseHit receives null and does nothing.
			if (increaseHit)
			{
				increaseHit(ret);
			}
		}
		return ret;
	}
	
	public ImageCacheItem getImageCacheItemFollowId(Long idBeFollowed)
	{
		ImageCacheItem ret = null;
		// A null id becomes -1, below every autoincrement id, so any row qualifies; the result is
		// one row with a larger id than the one given.
		Long followId = (idBeFollowed == null ? new Long(-1) : idBeFollowed);
		SqliteWhereStructure where = new SqliteWhereStructure(StringUtil.formatInvariant("%s>?", "_id"), followId);
		List<ImageCacheItem> items = fetchItems(false, where, null, new SqliteLimitStructure(1), getDefaultItemListBuilder());
		if (items != null && items.size() > 0)
		{
			ret = items.get(0);
		}
		
		return ret;
	}
	
	public boolean isDataInImageCache(String data)
	{
		boolean ret = false;
		
		if (data != null)
		{
			SqliteWhereStructure where = new SqliteWhereStructure(StringUtil.formatInvariant("%s=?", "_data"), data);
			Cursor cursor = fetchCursor(false, getAllColumns(), where, null, new SqliteLimitStructure(1));
			if (cursor != null)
			{
				try
				{
					// Only existence matters, so the query is limited to one row.
					ret = (cursor.getCount() > 0);
				}
				finally
				{
					cursor.close();
				}
			}
		}
		
		return ret;
	}

    public File getImageCacheDir()
    {
    	// The callback receives the directory and tries to create the marker file inside it; an
    	// IOException is swallowed, so the directory is still returned.
    	return FileSystemUtil.ensureDirCreate(FeatureSettings.value().ImageCache_PhysicalStorage, new Action1<File>()
    	{
			@Override
			public void run(File dir)
			{
				File nomedia = new File(dir, SIGN_FILE_NO_MEDIA);
				try
				{
					nomedia.createNewFile();
				}
				catch (IOException e)
				{
					
				}
			}});
    }
	
	public Uri saveImage(byte[] bs, String url, CacheType type) throws IOException
	{
		ExceptionUtil.assertArgumentNotNull(bs, "bs");
		
		int size = bs.length;
		
		// The file name comes from the configured date format applied to the current time.
		String filename = FeatureSettings.value().ImageCache_PhysicalFileFormat.format(new Date());
        File f = FileSystemUtil.saveBinaryToStorage(bs, FeatureSettings.value().ImageCache_PhysicalStorage, filename);

        // size is the length of the input array, not a value read back from disk.
        return saveImage(f, size, url, type);
	}

    public Uri saveImage(Bitmap bitmap, String url, CacheType type) throws IOException
    {   	
    	return saveImage(bitmap, url, FeatureSettings.value().ImageCache_CompressType, FeatureSettings.value().ImageCache_CompressQuality, type);
    }
    
    private Uri saveImage(Bitmap bm, String url, Bitmap.CompressFormat imageCompressFormat, int imageCompressQuality, CacheType type) throws IOException
    {
        ExceptionUtil.assertArgumentNotNull(bm, "bitmap");

        String filename = FeatureSettings.value().ImageCache_PhysicalFileFormat.format(new Date());
        File f = FileSystemUtil.ensureFileCreate(FeatureSettings.value().ImageCache_PhysicalStorage, filename);

        FileOutputStream os = null;
        try
        {
        	os = new FileOutputStream(f);
        	bm.compress(imageCompressFormat, imageCompressQuality, os);
        }
        finally
        {
        	try
			{
        		os.close();
			}
        	catch (Exception e)
			{
			}
        }
        
        // Size is read from the written file, because the compressed length is known only after
        // writing.
        return saveImage(f, (int)f.length(), url, type);
    }

    public Uri saveImage(File file, int size, String url, CacheType type)
    {
    	String data = file.getAbsolutePath();
    	
		return saveImage(url, size, data, type);
    }
    
    private Uri saveImage(String url, int size, String data, CacheType type)
    {
    	/*
    	 * Without a URL the image is only kept as a temporary cache.
    	 */
    	if (type == null)
    	{
	    	if (EmptyUtil.isEmpty(url, true))
	    	{
	    		type = CacheType.TEMP;
	    	}
	    	else
	    	{
	    		type = CacheType.CACHE;
	    	}
    	}
    	
    	ImageCacheItem item = new ImageCacheItem(url, size, data, type);
    	Long id = insertItem(item);
    	
    	// The id from insertItem becomes the provider content URI that callers receive.
    	return getContentUriById(id);
    }

	public void deleteImage(Uri uri)
	{
		ExceptionUtil.assertArgumentNotNull(uri, "uri");

		ImageCacheItem item = fetchItemByUri(uri);

		if (item != null)
		{
            // The row is removed before the file, so if the file deletion fails, only a file with
            // no row remains.
            this.deleteItem(item);

			String path = item.getData();
            
            if (!EmptyUtil.isEmpty(path))
            {
            	FileSystemUtil.deleteFile(path, false);
            }
		}
    }

	public void clear()
	{
		// Only rows are deleted through the store; this method removes no image files.
		deleteItemsByWhere(null);
	}

	@Override
	protected boolean isCorrectUri(Uri uri)
	{
		// Only the authority is compared, so any path under the image cache provider is accepted.
		return uri.getAuthority().equals(FeatureSettings.value().ImageCache_ProviderContentUri.getAuthority());
	}

	private void increaseHit(ImageCacheItem item)
	{
		if (item != null)
		{
			// The change is written at once through updateItem, so each counted hit costs a
			// database update.
			item.setHitCount(item.getHitCount() + 1);
			item.setLastHitTime(System.currentTimeMillis());
			
			updateItem(item);
		}
	}
}
