package cyrarex.android.utilities.thread;

import android.os.HandlerThread;

import cyrarex.android.utilities.log.LogEntry;
import cyrarex.android.utilities.log.LogStub;

/**
 * A HandlerThread whose startForLooper returns only after the looper is prepared, so a Handler can
 * be bound right away.
 */
public class HandlerThreadWrapper extends HandlerThread {
    
    public HandlerThreadWrapper(String name) {
        super(name);
    }
    
    public void startForLooper() {
        LogStub.log(new LogEntry(300, this, "Handler thread \"%s\" is launching...", getName()));
        
        start();
        
        // getLooper blocks the calling thread until the new thread has prepared its looper.
        getLooper();
    }
}
