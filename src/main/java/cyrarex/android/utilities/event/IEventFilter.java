/*
 * Test EventHandler makes before calling a listener's onEvent with the args.
 */
package cyrarex.android.utilities.event;

public interface IEventFilter<TArgs extends EventArgs> {
	boolean hits(TArgs args);
}
