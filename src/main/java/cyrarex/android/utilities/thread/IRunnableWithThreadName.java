/*
 * Lets a task supply the name ThreadPerTaskExecutor gives its new thread.
 */
package cyrarex.android.utilities.thread;

public interface IRunnableWithThreadName extends Runnable {
    String getNewThreadName();
}
