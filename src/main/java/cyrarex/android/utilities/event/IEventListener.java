/*
 * EventHandler reads requiresRemove, then requiresInterrupt, after visiting each listener.
 */
package cyrarex.android.utilities.event;

public interface IEventListener<TSender, TArgs extends EventArgs> extends IEventFilter<TArgs>, IEventPrioritizer {
	void onEvent(TSender sender, TArgs args);
	boolean requiresInterrupt();
	boolean requiresRemove();
}
