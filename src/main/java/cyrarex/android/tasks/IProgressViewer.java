package cyrarex.android.tasks;

import android.content.Context;

/**
 * Shows a task's progress: called on the UI thread before the task starts and after it ends.
 */
public interface IProgressViewer {

	void startingExecution(Context context);

	void executionCompleted(Context context, ProgressResultType resultType, IProgressResultExtraInfo resultExtraInfo);

	/**
	 * What a task hands its viewer on completion.
	 */
	public interface IProgressResultExtraInfo {
		/**
		 * The failure, or null when the task succeeded.
		 */
		Throwable getError();
	}
}
