/*
 * Runs a subclass's doRun together with an optional extra Runnable. The extra one goes before
 * doRun by default, or after it when isRunFollowSelf is true. run is final, so subclasses cannot
 * change that order.
 */
package cyrarex.android.utilities.thread;

public abstract class RunnableWithRunnableBase implements Runnable {
    private boolean isRunFollowSelf = false;
    private Runnable runnable;

    public RunnableWithRunnableBase(Runnable runnable, boolean isRunFollowSelf) {
        this.runnable = runnable;
        this.isRunFollowSelf = isRunFollowSelf;
    }

    public RunnableWithRunnableBase(Runnable runnable) {
        this(runnable, false);
    }

    @Override
    public final void run() {
        if (runnable != null && !isRunFollowSelf)
            runnable.run();

        doRun();

        if (runnable != null && isRunFollowSelf)
            runnable.run();
    }

    protected abstract void doRun();
}
