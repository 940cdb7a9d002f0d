/*
 * Event args carrying a single state value, set once at construction.
 */
package cyrarex.android.utilities.event;

public class StateEventArgs<TState> extends EventArgs {
	private TState state;

	public final TState getState() {
		return state;
	}

	public StateEventArgs(TState state) {
		super();
		this.state = state;
	}
}
