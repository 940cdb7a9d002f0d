/*
 * Keeps one bitmap cache wrapper per image URL, keyed by the remote retriever's key for that URL,
 * and ties each wrapper to the hosts that asked for it. obtainBitmapByUrl returns a bitmap at once
 * when the wrapper already holds one. Otherwise it queues a task that loads bytes from the local
 * image cache store or the remote retriever, decodes them, caches the bitmap and passes it to the
 * feeder. Each wrapper's status (NONE, RETRIEVING, RETRIEVED) is changed under its external lock,
 * so one thread loads while the others wait for its notification. The localCache lock guards the
 * map and is used to re-check that dispose has not removed a wrapper while its data was loading.
 */
package cyrarex.android.imagecaching;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;

import cyrarex.android.FeatureSettings;
import cyrarex.android.app.extend.ExtendedApplicationWithCenters;
import cyrarex.android.databases.SingleTableContentProviderBase;
import cyrarex.android.utilities.ArrayUtil;
import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.ImageUtil;
import cyrarex.android.utilities.StringUtil;
import cyrarex.android.utilities.ThreadUtil;
import cyrarex.android.utilities.dispose.AutoDisposeHub;
import cyrarex.android.utilities.dispose.IAutoDisposeHost;
import cyrarex.android.utilities.dispose.IAutoDisposer;
import cyrarex.android.utilities.log.LogEntry;
import cyrarex.android.utilities.log.LogStub;
import cyrarex.android.utilities.thread.IRunnableWithThreadName;
import cyrarex.android.utilities.thread.ThreadPerTaskExecutor;

public class RemoteImageCache implements IAutoDisposer
{
	public static final String URI_QUERY_KEY_URL = "url";

	/**
	 * One hub is shared by the whole class. The constructor registers each instance with it so
	 * that dispose(host) can drop the wrappers tied to a host.
	 */
	public static final AutoDisposeHub getDisposerHub()
	{
		return AutoDisposeHub.getInstance(RemoteImageCache.class);
	}
	
	public RemoteImageCache(SingleTableContentProviderBase.ICustomFileOpener fileOpener, IRemoteImageRetriever remoteImageRetriever)
	{
		ExceptionUtil.assertArgumentNotNull(remoteImageRetriever, "remoteImageRetriever");
		
		// This is a static call, so the opener applies to ImageCacheProvider as a whole, not to
		// this instance.
		ImageCacheProvider.setFileOpener(fileOpener);
		
		getDisposerHub().registerDisposable(this);
		this.remoteImageRetriever = remoteImageRetriever;
	}
	
	/**
	 * Creates or reuses the wrapper and ties the host to it without loading anything. A null url
	 * is ignored.
	 */
	public void registerHost(IAutoDisposeHost host, String url)
	{
		if (url != null)
			this.getOrCreateWrapper(url, host);
	}

	/**
	 * Returns the cached bitmap, or null when there is none or forceRetrieve is set. In both of
	 * those cases the feeder's directlyReturned is false and a background task later calls
	 * feeder.feed with the result.
	 */
	public Bitmap obtainBitmapByUrl(
			final IAutoDisposeHost host, 
			final String url, 
			final Integer baseAllowedEdge, 
			final CacheType type, 
			final ImageFeederBase feeder,
			final boolean forceRetrieve)
	{
		ExceptionUtil.assertArgumentNotNull(url, "url");
		ExceptionUtil.assertArgumentNotNull(feeder, "feeder");
		
		BitmapCacheWrapperBase wp = this.getOrCreateWrapper(url, host);
		
		Bitmap ret;
		
		if (forceRetrieve)
		{
			ret = null;
			feeder.directlyReturned = false;
		}
		else
		{
			ret = this.retrieveImage(wp, url, baseAllowedEdge, feeder);
		}
		
		if (!feeder.directlyReturned)
		{
			// baseAllowedEdge is passed twice: the first copy is used when reading a bitmap the
			// wrapper already holds, the second when decoding freshly loaded bytes.
			Runnable r = new IRunnableWithThreadName()
			{
				@Override
				public void run()
				{
					retrieveBitmapToCache(
							url, 
							baseAllowedEdge, 
							feeder, 
							wp, 
							baseAllowedEdge, 
							type, 
							forceRetrieve);
				}
				
				@Override
				public String getNewThreadName()
				{
					return StringUtil.formatInvariant("retrieveBitmap - %s", url);
				}
				
			};
			
			// retrievorExecutor is static, so all cache instances share it.
			retrievorExecutor.execute(r);
		}
		
		return ret;
	}
	
	/**
	 * Lookup, insert and host registration run under one localCache lock, so two calls for the
	 * same URL always get the same wrapper. The host is registered on every call, including for an
	 * existing wrapper.
	 */
	private BitmapCacheWrapperBase getOrCreateWrapper(String url, IAutoDisposeHost host)
	{
		BitmapCacheWrapperBase ret;
		
		synchronized (this.localCache)
		{
			ret = this.getWrapperItem(url);
			
			if (ret == null)
			{
				ret = this.createBitmapCacheWrapper(url);
			}
			
			ret.registerHost(host);
		}
		
		return ret;
	}
	
	/**
	 * This locks the wrapper object itself, which is a different lock from its external lock.
	 * directlyReturned ends true only when the status is RETRIEVED and the wrapper still yields a
	 * bitmap.
	 */
	private Bitmap retrieveImage(BitmapCacheWrapperBase wp, String url, Integer baseAllowedEdge, ImageFeederBase feeder)
	{
		Bitmap ret = null;
		
		synchronized(wp)
		{
			feeder.directlyReturned = wp.getStatus() == BitmapCacheWrapperBase.RetrievingStatusKind.RETRIEVED;
			
			if (feeder.directlyReturned)
			{
				ret = wp.retrieveImage(url, baseAllowedEdge, feeder, true);
				
				if (ret == null)
				{
					// The cached bitmap is gone; it has to be retrieved again.
					wp.getMonitor().reset();
					
					// Clearing the flag makes obtainBitmapByUrl queue a background retrieval.
					feeder.directlyReturned = false;
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * With RemoteImageRetrieverByUrl the key is the URL string unchanged.
	 */
	private BitmapCacheWrapperBase getWrapperItem(String url)
	{
		return this.localCache.get(this.remoteImageRetriever.convertToKey(url));
	}
	
	private BitmapCacheWrapperBase createBitmapCacheWrapper(String url)
	{
		// The new wrapper gets localImageRetriever, which reads only from local storage and never
		// goes remote.
		BitmapCacheWrapperBase ret = new BitmapWeakRefCacheWrapper(localImageRetriever);
		
		localCache.put(this.remoteImageRetriever.convertToKey(url), ret);
		
		return ret;
	}
	
	// Loads the bitmap into the wrapper (or waits for another thread doing so) and hands it to the feeder.
	private void retrieveBitmapToCache(
			String url, 
			Integer baseAllowedEdge, 
			ImageFeederBase feeder, 
			BitmapCacheWrapperBase wp, 
			Integer baseAlloawedEdge,
			CacheType type,
			boolean forceRetrieve)
	{
		Bitmap bm = null;
		
		// The task may run after dispose has removed or replaced this wrapper. In that case wp
		// becomes null, nothing is loaded and the feeder is fed null.
		synchronized(this.localCache)
		{
			BitmapCacheWrapperBase byTheTime = null;
			
			if (this.assertBitmapCacheWrapperValid(wp, url))
				byTheTime = wp;
			
			wp = byTheTime;
		}
		
		if (wp != null)
		{
			synchronized(wp.getExternalLock())
			{
				// A forced retrieval turns RETRIEVED back into NONE so that this thread loads the
				// image again.
				if (forceRetrieve && wp.getStatus() == BitmapCacheWrapperBase.RetrievingStatusKind.RETRIEVED)
					wp.setStatus(BitmapCacheWrapperBase.RetrievingStatusKind.NONE);
				
				// Only a thread that finds NONE loads. It sets RETRIEVING while holding the
				// external lock, so later threads take the waiting branch.
				if (wp.getStatus() == BitmapCacheWrapperBase.RetrievingStatusKind.NONE)
				{
					wp.setStatus(BitmapCacheWrapperBase.RetrievingStatusKind.RETRIEVING);
					
					feeder.setMonitor(wp.getMonitor());
					
					// Local storage is skipped when forced, or when the wrapper reports it has
					// already involved loading local storage. In those cases the bytes come from
					// the remote retriever.
					byte[] bytes = this.obtainDataByUrl(url, feeder, forceRetrieve || !wp.involvedLoadingLocalStorage(), type, wp.getMonitor());
					bm = ImageUtil.decodeBitmapFromByteArray(bytes, baseAlloawedEdge);
					
					synchronized (this.localCache)
					{
						// The load ran outside the localCache lock, so validity is checked again.
						// The status becomes RETRIEVED even when decoding gave null, so that
						// waiters are not left blocked.
						if (this.assertBitmapCacheWrapperValid(wp, url))
						{
							if (bm != null)
							{
								wp.cacheImage(bm, feeder, url);
							}
							
							wp.setStatus(BitmapCacheWrapperBase.RetrievingStatusKind.RETRIEVED);
						}
						else
						{
							// The wrapper has been removed from the cache meanwhile.
							bm = null;
						}
					}
					
					// Wakes every thread waiting in the branch below.
					ThreadUtil.notifyObjectForAll(wp.getExternalLock());
				}
				else
				{
					// The wait releases the external lock until the loading thread notifies it
					// after setting RETRIEVED.
					if (wp.getStatus() != BitmapCacheWrapperBase.RetrievingStatusKind.RETRIEVED)
						ThreadUtil.waitObject(wp.getExternalLock());
					
					synchronized(this.localCache)
					{
						if (this.assertBitmapCacheWrapperValid(wp, url))
							bm = wp.retrieveImage(url, baseAllowedEdge, feeder, false);
					}
				}
			}
		}
		
		// The feeder is reached on every path. bm is null when the wrapper was dropped or nothing
		// could be loaded.
		if (feeder != null)
			feeder.feed(url, bm);
	}
	
	/**
	 * This is an identity check against the current map entry for the URL's key.
	 */
	private boolean assertBitmapCacheWrapperValid(BitmapCacheWrapperBase wp, String url)
	{
		boolean ret = wp == this.getWrapperItem(url);
		
		if (!ret)
		{
			LogStub.log(new LogEntry(300, 
					this, 
					"Bitmap cache item at \"%s\" has been cleaned during retrieving data from database or remote.", 
					url));
		}
		
		return ret;
	}
	
	/**
	 * The feeder's local URI is set as soon as a stored item is found, before its file is read.
	 */
	private byte[] obtainDataByUrlFromStorage(String url, ImageFeederBase feeder)
	{
		byte[] ret = null;
		
		ImageCacheItem item = ExtendedApplicationWithCenters
				.getInstance()
				.getCenters()
				.getStorageCenter()
				.getImageCacheStore()
				.getImageCacheItemByUrl(remoteImageRetriever.convertToKey(url), true);
		
		if (item != null)
		{
			Uri localUri = ExtendedApplicationWithCenters
					.getInstance()
					.getCenters()
					.getStorageCenter()
					.getImageCacheStore()
					.getContentUri(item);
			feeder.setLocalUri(localUri);
			ret = retrieveDataFromItem(item);
		}
		
		return ret;
	}
	
	/**
	 * Order: local storage unless skipped, then the remote retriever. Downloaded bytes are saved
	 * under the URL's key and the given type. A failed save is swallowed, so the bytes are still
	 * returned but the feeder gets no local URI.
	 */
	private byte[] obtainDataByUrl(String url, ImageFeederBase feeder, boolean skipLocalStorage, CacheType type, ArrayUtil.IStreamMonitor monitor)
	{
		byte[] ret = null;

		if (url != null)
		{
			if (!skipLocalStorage)
			{
				ret = obtainDataByUrlFromStorage(url, feeder);
			}
			
			if (ret == null)
			{
				ret = remoteImageRetriever.retrieveRemoteImage(url, monitor);
				
				if (ret != null)
				{
					LogStub.log(new LogEntry(100, this, "Successfully downloaded data from \"%s\"", url));
					
					try
					{
						Uri localUri = ExtendedApplicationWithCenters
							.getInstance()
							.getCenters()
							.getStorageCenter()
							.getImageCacheStore()
							.saveImage(
									ret, 
									remoteImageRetriever.convertToKey(url),
									type);
						feeder.setLocalUri(localUri);
					}
					catch (IOException ex)
					{
						ExceptionUtil.swallowThrowable(ex);
					}
				}
			}
		}
		
		if (ret == null)
		{
			LogStub.log(new LogEntry(300, this, "Result of obtainDataByUrl(url=\"%s\") is null.", url));
		}
		
		return ret;
	}
	
	/**
	 * Reads the whole file at the item's stored path. When nothing could be read, the record is
	 * deleted so that later lookups fall through to the remote retriever.
	 */
	private byte[] retrieveDataFromItem(ImageCacheItem item)
	{
		byte[] ret = null;
		
		if (item != null)
		{
			String path = item.getData();
			
			if (path != null)
			{
				try
				{
					ret = ArrayUtil.readWholeStream(new FileInputStream(path), null);
				}
				catch (FileNotFoundException ex)
				{
					ExceptionUtil.swallowThrowable(ex);
				}
			}
			
			if (ret == null)
			// The image file is absent.
			{
				LogStub.log(new LogEntry(300, this, "Removing image cache item for \"%s\"", item.getUrl()));
				
				// Something is wrong. We should remove the database record.
				ExtendedApplicationWithCenters
					.getInstance()
					.getCenters()
					.getStorageCenter()
					.getImageCacheStore()
					.deleteItem(item);
			}
		}
		
		return ret;
	}
	
	/**
	 * Removes each wrapper whose testDispose(host) is true and returns the number removed.
	 * Removing through the iterator allows removal while iterating.
	 */
	@Override
	public int dispose(IAutoDisposeHost host)
	{
		int ret = 0;
		
		synchronized (this.localCache)
		{
			Iterator<Map.Entry<String, BitmapCacheWrapperBase>> iterator = this.localCache.entrySet().iterator();
			while (iterator.hasNext())
			{
				Map.Entry<String, BitmapCacheWrapperBase> entry = iterator.next();
				BitmapCacheWrapperBase wp = entry.getValue();
				if (wp.testDispose(host))
				{
					iterator.remove();
					
					ret++;
				}
			}
			
			if (ret > 0)
			{
				LogStub.log(new LogEntry(300, this, 
						"%d bitmap cache items got cleared for host \"%s\".",
						ret,
						host));
			}
			
			return ret;
		}
	}

	/**
	 * RemoteImageOpener reads the same url query parameter back from URIs built here.
	 */
	public static final Uri buildUriWithUrl(String url)
	{
		Uri.Builder ret = FeatureSettings.value().ImageCache_ProviderContentUri.buildUpon();
		
		ret.appendQueryParameter(URI_QUERY_KEY_URL, url);
		
		return ret.build();
	}
	
	private static Executor retrievorExecutor = new ThreadPerTaskExecutor();
	
	// Cache wrappers keyed by the retriever's key of the url; entries are dropped in dispose().
	private final HashMap<String, BitmapCacheWrapperBase> localCache = new HashMap<String, BitmapCacheWrapperBase>();
	/**
	 * This retriever is handed to every wrapper so that a wrapper can reload its bitmap from
	 * stored data.
	 */
	private final ILocalImageRetriever localImageRetriever = new ILocalImageRetriever()
	{
		@Override
		public Bitmap retrieveImage(String url, Integer baseAllowedEdge, ImageFeederBase feeder)
		{
			Bitmap ret = null;
			
			byte[] bytes = obtainDataByUrlFromStorage(url, feeder);
			
			if (bytes != null)
			{
				ret = ImageUtil.decodeBitmapFromByteArray(bytes, baseAllowedEdge);
			}
			
			return ret;
		}
	};
	
	/**
	 * The remote retriever downloads the data and also supplies the keys used for localCache and
	 * the image cache store.
	 */
	private final IRemoteImageRetriever remoteImageRetriever;
}
