/*
 * Holds one cached bitmap together with a retrieval status, a set of hosts that keep it alive, and
 * a transfer monitor created on first use. Each public entry point is synchronized on the wrapper
 * and forwards to the subclass hooks doRetrieveImage, doCacheImage and doDispose, so those hooks
 * run under that lock. Hosts join through registerHost, and each testDispose call drops one host
 * and disposes the image once none remain.
 */
package cyrarex.android.imagecaching;

import android.graphics.Bitmap;

import java.util.ArrayList;

import cyrarex.android.utilities.dispose.IAutoDisposeHost;

public abstract class BitmapCacheWrapperBase
{
	public enum RetrievingStatusKind
	{
		NONE,
		RETRIEVING,
		RETRIEVED
	}
	
	private final Object externalLock = new Object();
	/**
	 * Hosts that keep the image in use; null and duplicates are never added, so one removal
	 * releases one host.
	 */
	private ArrayList<IAutoDisposeHost> hosts = new ArrayList<IAutoDisposeHost>();
	private FileRetrieverMonitor monitor;
	private RetrievingStatusKind status = RetrievingStatusKind.NONE;
	
	protected BitmapCacheWrapperBase()
	{
	}
	
	/*
	 * Lock for callers that need to coordinate work on this wrapper outside its own synchronized methods.
	 */
	public final Object getExternalLock()
	{
		return this.externalLock;
	}

	public abstract boolean involvedLoadingLocalStorage();
	
	public final synchronized RetrievingStatusKind getStatus()
	{
		return this.status;
	}
	
	public final synchronized void setStatus(RetrievingStatusKind value)
	{
		this.status = value;
	}

	/**
	 * Returns true when disposal ran. A null host removes nothing, so the image is disposed only
	 * if the list is already empty, and doDispose runs again on every later call while the list
	 * stays empty.
	 */
	public final synchronized boolean testDispose(IAutoDisposeHost host)
	{
		boolean ret = false;
		
		if (host != null)
		{
			this.hosts.remove(host);
		}
		if (this.hosts.size() <= 0)
		{
			doDispose();
			ret = true;
		}
		
		return ret;
	}
	
	public final synchronized void registerHost(IAutoDisposeHost host)
	{
		if (host != null && !this.hosts.contains(host))
		{
			this.hosts.add(host);
		}
	}

	public final synchronized Bitmap retrieveImage(String key, Integer baseAllowedEdge, ImageFeederBase feeder, boolean allowUpdateStatus)
	{
		return doRetrieveImage(key, baseAllowedEdge, feeder, allowUpdateStatus);
	}
	
	public final synchronized void cacheImage(Bitmap img, ImageFeederBase feeder, String key)
	{
		doCacheImage(img, feeder, key);
	}

	protected abstract Bitmap doRetrieveImage(String key, Integer baseAllowedEdge, ImageFeederBase feeder, boolean allowUpdateStatus);
	
	protected abstract void doCacheImage(Bitmap img, ImageFeederBase feeder, String key);
	
	protected abstract void doDispose();
	
	public final synchronized FileRetrieverMonitor getMonitor()
	{
		if (this.monitor == null)
		{
			this.monitor = new FileRetrieverMonitor();
		}
		
		return this.monitor;
	}

}
