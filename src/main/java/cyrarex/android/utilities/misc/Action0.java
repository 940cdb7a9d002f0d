package cyrarex.android.utilities.misc;

/**
 * Represent an void type method call.
 * 
 * @see cyrarex.android.utilities.misc.Func0
 */
public interface Action0 {
	
	/**
	 * Run this Action.
	 */
	public void run();
}
