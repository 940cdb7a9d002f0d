/*
 * Runs a Runnable on a given Looper's thread, or the main thread, either inline, posted for later,
 * or posted while the caller blocks until it finishes. A non-null token tags each post so
 * clearRunnableByToken can later remove it from the queue. The logged wait and notify helpers back
 * the blocking mode, where the caller and the posted wrapper share one lock object.
 */
package cyrarex.android.utilities;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cyrarex.android.utilities.log.LogEntry;
import cyrarex.android.utilities.log.LogStub;

/**
 * This class is intended to discrete some threading-related utility methods for Android.<br/>
 * <br/>
 * In order to make thread operations more safe and reliable, debuggable and traceable, this utility class takes
 * advantage of log module.
 * 
 */
public final class ThreadUtil {

	public static final boolean runOnUiThread(final Object token, final Runnable runnableMayNull) {
		return runOnUiThread(token, runnableMayNull, RunInLooperModeKind.NORMAL);
	}

	public static final boolean runOnUiThread(final Object token, final Runnable runnableMayNull,
		final RunInLooperModeKind mode) {
		return runOnLooper(token, Looper.getMainLooper(), runnableMayNull, mode);
	}

	private static final String EXCEPTION_MESSAGE_INTERRUPTED_WHEN_WAITING = "Thread \"%s\" get interrupted while waiting for being notified:\n%s";
	public static final boolean runOnLooper(final Object token, final Looper looper, final Runnable runnableMayNull,
		final RunInLooperModeKind mode) {
		ExceptionUtil.assertArgumentNotNull(runnableMayNull, "r");
		boolean ret = false;
		// && binds tighter than ||, so a null looper always runs inline whatever the mode;
		// otherwise the runnable runs inline on the looper's own thread unless FORCE_NEXT_LOOP is
		// given. Inline runs and SYNCHRONIZED mode return true, while a plain post returns false
		// even when it succeeds.
		if (looper == null || (Thread.currentThread() == looper.getThread()) && mode != RunInLooperModeKind.FORCE_NEXT_LOOP) {
			runnableMayNull.run();
			ret = true;
		} else {
			Handler h = new Handler(looper);
			if (mode == RunInLooperModeKind.SYNCHRONIZED) {
				runWithHandlerSynchronized(token, runnableMayNull, h);
				ret = true;
			} else {
				postWithToken(token, runnableMayNull, h);
			}
		}
		return ret;
	}

	private static final void runWithHandlerSynchronized(final Object token, final Runnable runnableNotNull,
		final Handler h) {
		Object lock = new Object();
		// The caller takes the lock before posting, so the wrapper cannot notify until this thread
		// releases the lock inside wait; a notify sent before the wait would be lost.
		synchronized (lock) {
			final boolean[] done = { false };
			Runnable nr = new Runnable() {

				@Override
				public void run() {
					synchronized (lock) {
						try {
							runnableNotNull.run();
						} finally {
							done[0] = true;
							notifyObject(lock);
						}
					}
				}
			};
			boolean posted = postWithToken(token, nr, h);
			// Ends when the post failed, when the done flag is set, or when an interrupt makes
			// waitObject return false; the flag check also absorbs spurious wakeups.
			while (posted && !done[0] && waitObject(lock)) {
				// Keep waiting until the posted runnable has finished or the wait is interrupted.
			}
		}
	}

	private static final boolean postWithToken(final Object token, final Runnable r, final Handler h) {
		if (token == null) {
			return h.post(r);
		} else {
			// Posting at the current uptime runs as soon as possible but tags the message with the
			// token that removeCallbacksAndMessages matches.
			return h.postAtTime(r, token, SystemClock.uptimeMillis());
		}
	}

	public static final void clearUIRunnableByToken(final Object token) {
		clearRunnableByToken(token, Looper.getMainLooper());
	}

	public static final void clearRunnableByToken(final Object token, final Looper looper) {
		clearRunnableByToken(token, new Handler(looper));
	}

	public static final void clearRunnableByToken(final Object token, final Handler h) {
		h.removeCallbacksAndMessages(token);
	}

	public static final boolean waitObject(final Object obj) {
		// An expire of zero makes Object.wait block until notified; the caller must hold obj's
		// monitor.
		return waitObject(obj, 0);
	}

	public static final boolean waitObject(final Object obj, final long expire) {
		boolean ret = false;
		if (obj != null) {
			try {
				ret = true;
				LogStub.log(new LogEntry(100, obj, "Tending to wait..."));
				obj.wait(expire);
			} catch (InterruptedException e) {
				ret = false;
				LogStub.log(new LogEntry(300, obj, EXCEPTION_MESSAGE_INTERRUPTED_WHEN_WAITING,
					Thread.currentThread().getName(), ExceptionUtil.dumpThrowable(e)));
			}
		}
		return ret;
	}

	public static final boolean notifyObject(final Object obj) {
		boolean ret = false;
		if (obj != null) {
			ret = true;
			LogStub.log(new LogEntry(100, obj, "Notifying..."));
			obj.notify();
		}
		return ret;
	}

	public static final boolean notifyObjectForAll(final Object obj) {
		boolean ret = false;
		if (obj != null) {
			ret = true;
			LogStub.log(new LogEntry(100, obj, "Notifying all..."));
			obj.notifyAll();
		}
		return ret;
	}

	private ThreadUtil() {
	}

	public static enum RunInLooperModeKind {
		NORMAL, SYNCHRONIZED, FORCE_NEXT_LOOP
	}
}
