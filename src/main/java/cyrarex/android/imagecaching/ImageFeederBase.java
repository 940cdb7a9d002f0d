/*
 * Carries per-request state between the cache and its consumer. It holds the local URI that the
 * cache wrappers set and read, and a monitor whose byte count getHasRetrievedSize reports, or null
 * when no monitor is set. Subclasses receive the resulting bitmap through feed.
 */
package cyrarex.android.imagecaching;

import android.graphics.Bitmap;
import android.net.Uri;

public abstract class ImageFeederBase
{
	private Uri localUri;
	private FileRetrieverMonitor monitor;
	boolean directlyReturned = false;
	
	public final boolean isDirectlyReturned()
	{
		return directlyReturned;
	}
	
	final Uri getLocalUri()
	{
		return this.localUri;
	}
	
	final void setLocalUri(Uri localUri)
	{
		this.localUri = localUri;
	}
	
	final void setMonitor(FileRetrieverMonitor monitor)
	{
		this.monitor = monitor;
	}

	public Long getHasRetrievedSize()
	{
		Long ret = null;
		if (this.monitor != null)
		{
			ret = this.monitor.getSizeNow();
		}
		
		return ret;
	}
	
	public abstract void feed(String url, Bitmap image);
}
