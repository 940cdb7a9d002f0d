/*
 * Listener base whose filter can skip change events where the old and new objects are the same
 * reference.
 */
package cyrarex.android.utilities.event;

public abstract class ChangingEventListenerBase<TSender, TObject, TChangedEventArgs extends ChangingEventArgs<TObject>> 
							extends EventListenerBase<TSender, TChangedEventArgs> {
	
	private boolean careActuallyChangedOnly;

	protected ChangingEventListenerBase(boolean careActuallyChangedOnly) {
		super();
		this.careActuallyChangedOnly = careActuallyChangedOnly;
	}

	@Override
	public boolean hits(TChangedEventArgs args) {
		// With the flag off, all args pass, null included; with it on, null args are rejected.
		return !careActuallyChangedOnly || (args != null && args.actuallyChanged());
	}

}
