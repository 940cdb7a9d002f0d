package cyrarex.android.utilities.thread;

import android.os.HandlerThread;

import cyrarex.android.utilities.ThreadUtil;
import cyrarex.android.utilities.log.LogEntry;
import cyrarex.android.utilities.log.LogStub;
import cyrarex.android.utilities.misc.Locker;

/**
 * A HandlerThread whose startForLooper returns only after the looper is prepared, so a Handler can
 * be bound right away.
 */
public class HandlerThreadWrapper extends HandlerThread {
    private final Locker locker = new Locker();
    
    public HandlerThreadWrapper(String name) {
        super(name);
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        
        // Runs on the new thread and wakes the waiter in startForLooper.
        synchronized (locker) {
            ThreadUtil.notifyObject(locker);
        }
    }
    
    public void startForLooper() {
        LogStub.log(new LogEntry(300, this, "Handler thread \"%s\" is launching...", getName()));
        
        start();
        
        // Blocks the calling thread until onLooperPrepared signals the lock.
        synchronized (locker) {
            ThreadUtil.waitObject(locker);
        }
    }
}
