/*
 * A host that can be disposed; the simple implementation passes itself to
 * AutoDisposeHub.disposeAll, ignoring preferInSync.
 */
package cyrarex.android.utilities.dispose;

public interface IAutoDisposeHost {
	void disposeHost(boolean preferInSync);

	public static class SimpleImplementation implements IAutoDisposeHost {

		@Override
		public void disposeHost(boolean preferInSync) {
			AutoDisposeHub.disposeAll(this);
		}
	}
}
