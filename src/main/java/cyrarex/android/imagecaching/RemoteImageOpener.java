/*
 * Serves file opens for content URIs that carry a url query parameter. It gets the image through
 * the application's image cache, waiting until the cache has fed a result, and then opens the
 * local content URI that the cache recorded on the feeder. When the URI has no url, or nothing
 * could be opened, the provider's default opener is used.
 */
package cyrarex.android.imagecaching;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

import cyrarex.android.FeatureSettings;
import cyrarex.android.app.extend.ExtendedApplicationWithCenters;
import cyrarex.android.databases.SingleTableContentProviderBase;
import cyrarex.android.utilities.EmptyUtil;
import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.ThreadUtil;

public class RemoteImageOpener implements SingleTableContentProviderBase.ICustomFileOpener
{
	@Override
	public ParcelFileDescriptor openFile(SingleTableContentProviderBase provider, Uri uri, String mode)
			throws FileNotFoundException
	{
		ParcelFileDescriptor ret = null;
		
		if (uri != null)
		{
			String url = uri.getQueryParameter(RemoteImageCache.URI_QUERY_KEY_URL);
			
			if (!EmptyUtil.isEmpty(url))
			{
				// A new feeder is made for each open, so its lock and result belong to this call
				// only.
				RemoteImageOpenerFeeder feeder = new RemoteImageOpenerFeeder(provider, mode);
				
				feeder.open(url);
				
				ret = feeder.getResult();
			}
		}
		
		if (ret == null)
		{
			ret = provider.openFileDefault(uri, mode);
		}
		
		return ret;
	}

	private class RemoteImageOpenerFeeder extends ImageFeederBase
	{
		private SingleTableContentProviderBase provider;
		private String openMode;
		
		public RemoteImageOpenerFeeder(SingleTableContentProviderBase provider, String openMode)
		{
			this.provider = provider;
			this.openMode = openMode;
		}
		
		public void open(String url)
		{
			// The lock is held across obtainBitmapByUrl until the wait releases it. A background
			// feed therefore cannot run prepareResult and notify before this thread waits.
			synchronized (this)
			{
				ExtendedApplicationWithCenters
					.getInstance()
					.getCenters()
					.getStorageCenter()
					.getImageCache()
					.obtainBitmapByUrl(
							null,
							url, 
							FeatureSettings.value().ImageCache_MaxEdge, 
							CacheType.CACHE,
							this,
							false);
				// The first bitmap retrieved by the url will be stored in the file.
				// No need to save again.
				
				if (this.isDirectlyReturned())
				{
					prepareResult();
				}
				else
				{
					// Blocks until feed calls prepareResult and notifies this feeder.
					ThreadUtil.waitObject(this);
				}
			}
		}
		
		private ParcelFileDescriptor result;
		
		public final ParcelFileDescriptor getResult()
		{
			return this.result;
		}
		
		@Override
		public void feed(String url, Bitmap bm)
		{
			prepareResult();
		}
		
		/**
		 * Opens the local URI that the cache set on this feeder while loading from storage or
		 * saving the download.
		 */
		private void prepareResult()
		{
			synchronized (this)
			{
				try
				{
					this.result = this.provider.openFileDefault(
							this.getLocalUri(), 
							this.openMode);
				}
				catch (FileNotFoundException ex)
				{
					ExceptionUtil.swallowThrowable(ex);
				}
				finally
				{
					// Notifies in finally so that the waiting open call wakes even when the file
					// cannot be opened.
					ThreadUtil.notifyObject(this);
				}
			}
		}
	}
}
