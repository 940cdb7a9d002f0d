/*
 * Keeps a strong reference to the bitmap and to the local URI it came from, and hands that URI
 * back to the feeder on each retrieval.
 */
package cyrarex.android.imagecaching;

import android.graphics.Bitmap;
import android.net.Uri;

public class BitmapDirectlyCacheWrapper extends BitmapCacheWrapperBase
{
	private Bitmap image;
	private Uri localUri;
		
	@Override
	public boolean involvedLoadingLocalStorage()
	{
		return true;
	}

	@Override
	public Bitmap doRetrieveImage(String key, Integer baseAllowedEdge, ImageFeederBase feeder, boolean allowUpdateStatus)
	{
		// feeder is dereferenced, so it must be non-null here; the stored URI, possibly null,
		// replaces the feeder's.
		feeder.setLocalUri(this.localUri);
		
		return this.image;
	}

	@Override
	public void doCacheImage(Bitmap img, ImageFeederBase feeder, String key)
	{
		this.localUri = (feeder == null ? null : feeder.getLocalUri());
		this.image = img;
	}
	
	@Override
	protected void doDispose()
	{
    	if (this.image != null)
    	{
    		/*
			 * Let the GC do what it can do.
			 */
    		this.image = null;
    	}
	}
}
