/*
 * Supplies a Looper and a Handler bound to it. It either wraps a given looper or starts a named
 * background thread the first time a looper is requested. The looper and the handler are each
 * created once, using double-checked volatile fields under the instance lock. recycle quits only a
 * thread that this provider started itself.
 */
package cyrarex.android.utilities.misc;

import android.os.Handler;
import android.os.Looper;

import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.dispose.IDisposable;
import cyrarex.android.utilities.thread.HandlerThreadWrapper;

public class ImmutableLooperProvider implements IDisposable{
	/**
	 * Shared provider wrapping the main thread's looper.
	 */
	public final static ImmutableLooperProvider uiLooperProvider=new ImmutableLooperProvider(Looper.getMainLooper());
	
	private HandlerThreadWrapper looperThread;
	
	private String threadName;
	private volatile Looper looper;
	private volatile Handler handler;
	
	public ImmutableLooperProvider(String threadName){
		this.threadName=threadName;
	}
	
	public ImmutableLooperProvider(Looper looper){
		ExceptionUtil.assertArgumentNotNull(looper,"looper");
		
		this.looper=looper;
	}
	
	/**
	 * For a provider built from a thread name, the first call starts the thread through the
	 * wrapper and keeps its looper.
	 */
	final public Looper getImmutableLooper(){
		if(looper==null){
			synchronized (this) {
				if(looper==null){
					looperThread=new HandlerThreadWrapper(threadName);
					looperThread.startForLooper();
					looper=looperThread.getLooper();
				}
			}
		}

		return looper;
	}
	
	/**
	 * Built lazily on top of getImmutableLooper, so asking for the handler may also start the
	 * thread.
	 */
	final public Handler getHandler(){
		if(handler==null){
			synchronized (this) {
				if(handler==null){
					handler=new Handler(getImmutableLooper());
				}
			}
		}

		return handler;
	}

	@Override
	public void recycle() {
		if(looperThread!=null){
			looperThread.quit();
		}
	}
}
