/*
 * Mutable holder for one object reference, read and replaced through its getter and setter.
 */
package cyrarex.android.utilities.misc;

public class ObjectWrapper<TObject> {
	private TObject obj;

	public final TObject getObj() {
		return obj;
	}

	public final void setObj(TObject obj) {
		this.obj = obj;
	}
}
