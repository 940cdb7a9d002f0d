/*
 * Fetches image bytes for a URL while reporting progress to a stream monitor, and maps a URL to a
 * cache key.
 */
package cyrarex.android.imagecaching;

import cyrarex.android.utilities.ArrayUtil;

public interface IRemoteImageRetriever
{
	byte[] retrieveRemoteImage(String url, ArrayUtil.IStreamMonitor monitor);
	
	String convertToKey(String url);
}
