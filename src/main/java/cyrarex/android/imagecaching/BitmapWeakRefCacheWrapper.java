/*
 * Caches a bitmap through a weak reference paired with its local URI, so the garbage collector may
 * reclaim it. On retrieval, a collected bitmap is reloaded through the injected
 * ILocalImageRetriever and cached again. If that reload also yields nothing and the caller allows
 * it, the status goes back to NONE so the image can be fetched again.
 */
package cyrarex.android.imagecaching;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Pair;

import java.lang.ref.WeakReference;

import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.log.LogEntry;
import cyrarex.android.utilities.log.LogStub;

public class BitmapWeakRefCacheWrapper extends BitmapCacheWrapperBase
{
	private final ILocalImageRetriever localImageRetriever;
	
	private Pair<WeakReference<Bitmap>, Uri> imageRef;
		
	public BitmapWeakRefCacheWrapper(ILocalImageRetriever localImageRetriever)
	{
		ExceptionUtil.assertArgumentNotNull(localImageRetriever, "localImageRetriever");

		this.localImageRetriever = localImageRetriever;
	}

	@Override
	public boolean involvedLoadingLocalStorage()
	{
		return true;
	}

	@Override
	public Bitmap doRetrieveImage(String key, Integer baseAllowedEdge, ImageFeederBase feeder, boolean allowUpdateStatus)
	{
		Bitmap ret = null;
		
		// Until something has been cached, the result is null and the local retriever is not
		// consulted.
		if (this.imageRef != null)
		{
			/*
			 * The bitmap is held by a weak reference and may have been collected.
			 */
			ret = this.imageRef.first.get();
			if (ret == null)
			{
				/*
				 * The bitmap was collected, so try to load it again from local storage.
				 */
				ret = cacheImageAndReturn(this.localImageRetriever.retrieveImage(key, baseAllowedEdge, feeder), feeder);
			}
			
			if (ret == null)
			{
				LogStub.log(new LogEntry(100, this, "Local memory image cache at \"%s\" got GC, tending to retrieve again.", key));
				
				if (allowUpdateStatus)
				{	
					/*
					 * Allow this retrieving again.
					 */
					setStatus(RetrievingStatusKind.NONE);
				}
			}
			else
			{
				// After a successful reload the pair has just been replaced, so this writes back
				// the feeder's own URI.
				feeder.setLocalUri(this.imageRef.second);
			}
		}
		
		return ret;
	}

	@Override
	public void doCacheImage(Bitmap img, ImageFeederBase feeder, String key)
	{
		cacheImageAndReturn(img, feeder);
	}
	
	private Bitmap cacheImageAndReturn(Bitmap img, ImageFeederBase feeder)
	{
		// A null image leaves the previous pair in place, so a failed reload keeps the old URI.
		if (img != null)
		{
		   	/*
		   	 * A weak reference is held.
		   	 */
			this.imageRef = new Pair<WeakReference<Bitmap>, Uri>(new WeakReference<Bitmap>(img), (feeder == null ? null : feeder.getLocalUri()));
		}
			
		return img;
	}
	
	@Override
	protected void doDispose()
	{
		if (this.imageRef != null)
		{
			this.imageRef = null;
		}
	}

}
