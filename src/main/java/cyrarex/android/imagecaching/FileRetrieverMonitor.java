/*
 * Counts the bytes reported by a stream transfer: onStart sets the total to zero, each onTransfer
 * adds to it, and reset returns it to null, meaning no transfer has been seen.
 */
package cyrarex.android.imagecaching;

import cyrarex.android.utilities.ArrayUtil;

public class FileRetrieverMonitor implements ArrayUtil.IStreamMonitor
{
	private Long sizeNow;
	
	@Override
	public void onStart()
	{
		this.sizeNow = 0l;
	}

	@Override
	public void onFinish()
	{
		
	}

	@Override
	public void onTransfer(int size)
	{
		if (this.sizeNow == null)
		{
			this.sizeNow = new Long(size);
		}
		else
		{
			this.sizeNow += size;
		}
	}

	@Override
	public void onException(Exception ex)
	{
		
	}
	
	public final Long getSizeNow()
	{
		return this.sizeNow;
	}
	
	public void reset()
	{
		this.sizeNow = null;
	}
	
}
