package cyrarex.android.utilities.dispose;

/**
 * The interface is auto-disposer.
 * 
 * @see AutoDisposeHub
 */
public interface IAutoDisposer {

	/**
	 * The host argument is declared as nullable, so implementations must accept null.
	 */
	int dispose(IAutoDisposeHost hostNullable);
}
