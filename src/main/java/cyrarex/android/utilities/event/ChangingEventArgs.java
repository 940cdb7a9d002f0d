/*
 * Holds the values before and after a change; actuallyChanged compares them by reference, so equal
 * but distinct objects still count as a change.
 */
package cyrarex.android.utilities.event;

public class ChangingEventArgs<T> extends EventArgs {
	private T oldObject;
	private T newObject;

	public ChangingEventArgs(T oldObject, T newObject) {
		super();
		this.oldObject = oldObject;
		this.newObject = newObject;
	}

	public final T getOldObject() {
		return oldObject;
	}

	public final T getNewObject() {
		return newObject;
	}
	
	public boolean actuallyChanged() {
		return oldObject != newObject;
	}
}
