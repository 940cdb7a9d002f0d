package cyrarex.android.utilities.misc;

/**
 * Represent an function type method call with one parameter.
 * 
 * @see cyrarex.android.utilities.misc.Action1
 */
public interface Func1<TParameter1,TReturn> {
	/**
	 * Run this action.
	 * 
	 * @param parameter
	 * @return Return value.
	 */
	public TReturn run(TParameter1 parameter);
}
