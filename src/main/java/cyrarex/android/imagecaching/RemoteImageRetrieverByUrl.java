/*
 * Downloads image bytes by opening the URL's stream and reading it whole, reporting progress to
 * the given monitor. A malformed URL or an I/O error yields null. The cache key is the URL
 * unchanged.
 */
package cyrarex.android.imagecaching;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import cyrarex.android.utilities.ArrayUtil;
import cyrarex.android.utilities.ExceptionUtil;

public class RemoteImageRetrieverByUrl implements IRemoteImageRetriever
{
	@Override
	public byte[] retrieveRemoteImage(String url, ArrayUtil.IStreamMonitor monitor)
	{
		byte[] ret = null;
		
		URL u = null;
		
		try
		{
			u = new URL(url);
		}
		catch (MalformedURLException ex)
		{
			ExceptionUtil.swallowThrowable(ex);
		}
		
		if (u != null)
		{
			ret = this.loadDataFromUrl(u, monitor);
		}
		
		return ret;
	}
	
	/**
	 * The stream is closed in finally whether reading succeeded or not, and close errors are
	 * swallowed.
	 */
	protected final byte[] loadDataFromUrl(URL u, ArrayUtil.IStreamMonitor monitor)
	{
		byte[] ret = null;
		InputStream is = null;
		
		try
		{
			is = u.openStream();
	
			ret = ArrayUtil.readWholeStream(is, monitor);
		}
		catch (IOException ex)
		{
			ExceptionUtil.swallowThrowable(ex);
		}
		finally
		{
			if (is != null)
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					ExceptionUtil.swallowThrowable(e);
				}
		}
		
		return ret;
	}

	@Override
	public String convertToKey(String url)
	{
		// Because the key is the raw URL, both the cache map and the stored items are keyed by the
		// exact URL string.
		return url;
	}
}
