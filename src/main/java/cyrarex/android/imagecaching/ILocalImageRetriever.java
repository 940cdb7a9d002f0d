/*
 * Loads a cached bitmap for a URL from local storage; the weak-reference wrapper calls it after
 * its bitmap was collected.
 */
package cyrarex.android.imagecaching;

import android.graphics.Bitmap;

public interface ILocalImageRetriever
{
	Bitmap retrieveImage(String url, Integer baseAllowedEdge, ImageFeederBase feeder);
}
