package cyrarex.android.communication.api;

/**
 * A service answered with an error code (an HTTP status of 400 or more, or a code in the result).
 */
public class ErrorCodeException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public ErrorCodeException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
