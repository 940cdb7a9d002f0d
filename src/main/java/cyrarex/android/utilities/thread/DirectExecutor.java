/*
 * Runs each task synchronously on the calling thread, inside execute.
 */
package cyrarex.android.utilities.thread;

import java.util.concurrent.Executor;

public class DirectExecutor implements Executor {
    @Override
    public void execute(Runnable r) {
        r.run();
    }
}
