package cyrarex.android.utilities.misc;

/**
 * Token provider.
 */
public interface ITokenProvider {
	/**
	 * Get token object.
	 * 
	 * @return Return a runtime identity token.
	 */
	public Object getToken();
}
