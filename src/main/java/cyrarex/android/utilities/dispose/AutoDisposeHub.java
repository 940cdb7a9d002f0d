package cyrarex.android.utilities.dispose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One hub per key class holds the disposers of that kind. disposeAll asks every disposer of every
 * hub to drop what it keeps for a host. Disposers are held weakly: every EventHandler registers
 * itself, and the hub must not keep a finished activity's handlers alive. Registration happens on
 * the UI thread and disposal on the operation center's thread, so both are synchronized.
 */
public final class AutoDisposeHub {
	private static final Map<Class<?>, AutoDisposeHub> hubs = new HashMap<Class<?>, AutoDisposeHub>();

	public static AutoDisposeHub getInstance(Class<?> key) {
		synchronized (hubs) {
			AutoDisposeHub ret = hubs.get(key);
			if (ret == null) {
				ret = new AutoDisposeHub();
				hubs.put(key, ret);
			}
			return ret;
		}
	}

	public static void disposeAll(IAutoDisposeHost host) {
		ArrayList<AutoDisposeHub> all;
		synchronized (hubs) {
			all = new ArrayList<AutoDisposeHub>(hubs.values());
		}
		for (AutoDisposeHub hub : all) {
			hub.dispose(host);
		}
	}

	private final WeakHashMap<IAutoDisposer, Boolean> disposers = new WeakHashMap<IAutoDisposer, Boolean>();

	private AutoDisposeHub() {
	}

	public void registerDisposable(IAutoDisposer disposer) {
		synchronized (disposers) {
			disposers.put(disposer, Boolean.TRUE);
		}
	}

	private void dispose(IAutoDisposeHost host) {
		ArrayList<IAutoDisposer> all;
		synchronized (disposers) {
			all = new ArrayList<IAutoDisposer>(disposers.keySet());
		}
		// Called outside the lock: a disposer may register new disposers while it runs.
		for (IAutoDisposer disposer : all) {
			if (disposer != null) {
				disposer.dispose(host);
			}
		}
	}
}
