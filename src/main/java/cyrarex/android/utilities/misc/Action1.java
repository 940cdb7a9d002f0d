package cyrarex.android.utilities.misc;

/**
 * Represent an void type method call with one parameter.
 * 
 * @see cyrarex.android.utilities.misc.Func1
 */
public interface Action1<TParameter1> {
	/**
	 * Run this Action.
	 * 
	 * @param param1 Passed parameter.
	 */
	public void run(TParameter1 param1);
}
