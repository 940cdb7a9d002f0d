package cyrarex.android.utilities.misc;

/**
 * Wrap exception which cannot extends <code>RuntimeException</code> directly.
 */
public class WrappedException extends RuntimeException {
	private static final long serialVersionUID = -8082649791052330553L;
	
	/**
	 * 
	 * @param throwable The wrapped exception.
	 */
	public WrappedException(Throwable throwable){
		// The original throwable becomes the cause and can be read back with getCause.
		super(throwable);
	}
}
