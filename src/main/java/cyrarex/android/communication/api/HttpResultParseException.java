package cyrarex.android.communication.api;

/**
 * thrown when failed to parse the result from {@link org.apache.http.HttpResponse}.
 */
public class HttpResultParseException extends Exception {
	/**
	 * Kept fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = -5919582949197042046L;

	/**
	 * Creates a new instance of {@link HttpResultParseException} class
	 * 
	 * @param inner
	 *            The inner exception.
	 */
	public HttpResultParseException(Throwable inner) {
		// Always wraps a cause, so callers can read the original parsing error from getCause.
		super(inner);
	}
}
