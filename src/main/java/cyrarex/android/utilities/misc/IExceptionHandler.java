package cyrarex.android.utilities.misc;

import android.content.Context;
import android.os.Bundle;

import cyrarex.android.utilities.dispose.IAutoDisposeHost;

/**
 * Exception handler.
 */
public interface IExceptionHandler {
	/**
	 * Post handle action.
	 */
	public static interface IHandleResultCallback{
		/**
		 * Handle.
		 * 
		 * @param context Context.
		 * @param thread Problem thread.
		 * @param ex Exception.
		 * @param result Result.
		 * @param extras Extras.
		 */
		public void callback(Context context,Thread thread,Throwable ex,boolean result,Bundle extras);
		
		public IAutoDisposeHost getHost();
	}
	
	/**
	 * Empty exception handler.
	 */
	public static class EmptyExceptionHandler implements IExceptionHandler{
		/**
		 * Dummy exception handler.
		 * 
		 * @param context Current context.
		 * @param thd Current thread.
		 * @param ex Exception.
		 * @param postAction Post action: <code>callback</code> method will be called after <code>handleException</code> returns.
		 * @param extras Extras.
		 */
		public boolean handleException(Context context,Thread thd,Throwable ex,IHandleResultCallback postAction,Bundle extras){
			// Always reports the exception as not handled.
			boolean ret=false;
			// The post action still runs, with result false, so callers see the same callback
			// sequence as with a real handler.
			if(postAction!=null){
				postAction.callback(context, thd, ex, ret, extras);
			}
			return ret;
		}
	}
	
	/**
	 * Handle <code>Throwable</code>.
	 * 
	 * @param context Current context.
	 * @param thd Current thread.
	 * @param ex Exception.
	 * @param postAction Post action: <code>callback</code> method will be called after <code>handleException</code> returns.
	 * @param extras Extras.
	 * 
	 * @return Whether exception is ever handled.
	 * 
	 * @see cyrarex.android.utilities.misc.IExceptionHandler.EmptyExceptionHandler
	 */
	abstract public boolean handleException(Context context, Thread thread, Throwable ex,IHandleResultCallback postAction,
			Bundle extras);
}
