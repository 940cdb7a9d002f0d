/*
 * Runs a task in a fixed order: execute notifies the viewer, then a new thread named after the
 * concrete class runs doExecute, catching and logging any throwable. The outcome is posted back to
 * the main looper, where complete reports SUCCEEDED or FAILED to the viewer and then calls
 * onExecuteOk on success.
 */
package cyrarex.android.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cyrarex.android.utilities.log.LogEntry;
import cyrarex.android.utilities.log.LogStub;
import cyrarex.android.utilities.ExceptionUtil;

/**
 * Runs doExecute on a background thread. The viewer hears of the start before and of the outcome
 * after, both on the UI thread; on success onExecuteOk gets the result there too.
 */
public abstract class TaskBase<TParameter, TResult> {
	private final Context context;
	/**
	 * May be null; then only onExecuteOk reports the outcome.
	 */
	private final IProgressViewer progressViewer;

	public TaskBase(Context context, IProgressViewer progressViewer) {
		ExceptionUtil.assertArgumentNotNull(context, "context");
		this.context = context;
		this.progressViewer = progressViewer;
	}

	protected abstract TResult doExecute() throws Exception;

	protected void onExecuteOk(TResult result) {
	}

	/**
	 * Call on the UI thread.
	 */
	public final void execute() {
		if (progressViewer != null) {
			progressViewer.startingExecution(context);
		}
		final Handler ui = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				TResult result = null;
				Throwable error = null;
				// Catching Throwable rather than Exception means even an Error ends in a FAILED
				// callback, not a thread that dies with no report.
				try {
					result = doExecute();
				} catch (Throwable ex) {
					LogStub.log(new LogEntry(700, TaskBase.this, "Task failed:\n%s", ExceptionUtil.dumpThrowable(ex)));
					error = ex;
				}
				final TResult finalResult = result;
				final Throwable finalError = error;
				ui.post(new Runnable() {
					@Override
					public void run() {
						complete(finalResult, finalError);
					}
				});
			}
		}, getClass().getName()).start();
	}

	private void complete(TResult result, final Throwable error) {
		if (progressViewer != null) {
			progressViewer.executionCompleted(context,
					error == null ? ProgressResultType.SUCCEEDED : ProgressResultType.FAILED,
					new IProgressViewer.IProgressResultExtraInfo() {
						@Override
						public Throwable getError() {
							return error;
						}
					});
		}
		// Success is decided by the error, not the result, so a null result from doExecute still
		// counts as SUCCEEDED.
		if (error == null) {
			onExecuteOk(result);
		}
	}
}
