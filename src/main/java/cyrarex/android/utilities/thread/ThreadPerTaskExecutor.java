/*
 * Starts one new thread per task. The task names the thread itself when it implements
 * IRunnableWithThreadName and returns a non-null name; otherwise getNewThreadName names it, which
 * subclasses may override and which defaults to the task's toString.
 */
package cyrarex.android.utilities.thread;

import java.util.concurrent.Executor;

/**
 * An Executor that starts a new Thread for each task.
 */
public class ThreadPerTaskExecutor implements Executor {
    @Override
    public void execute(Runnable r) {
        String threadName = null;

        if (r instanceof IRunnableWithThreadName)
            threadName = ((IRunnableWithThreadName) r).getNewThreadName();

        if (threadName == null)
            threadName = getNewThreadName(r);

        new Thread(r, threadName).start();
    }

    protected String getNewThreadName(Runnable r) {
        return r.toString();
    }
}
