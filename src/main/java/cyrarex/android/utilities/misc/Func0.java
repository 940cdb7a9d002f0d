package cyrarex.android.utilities.misc;

/**
 * Represent an function type method call.
 * 
 * @see cyrarex.android.utilities.misc.Action0
 */
public interface Func0<TReturn> {
	/**
	 * Run this action.
	 * 
	 * @return return value.
	 */
	public TReturn run();
}
