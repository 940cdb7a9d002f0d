package cyrarex.android.utilities.dispose;

/**
 * Implement this interface if the target is disposable.
 * 
 * @see AutoDisposeHub
 */
public interface IDisposable {

	/**
	 * This is the only member, so every disposable target releases what it holds here.
	 */
	void recycle();
}
