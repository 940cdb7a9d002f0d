package cyrarex.android.tasks;

/**
 * How a task ended.
 */
public enum ProgressResultType {
	SUCCEEDED,
	FAILED
}
