package cyrarex.android.utilities.event;

/**
 * Args whose listeners may veto what the event announces.
 */
public class CancellableEventArgs extends EventArgs {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
