/*
 * Runs an action in two steps: executeAction calls the subclass's doExecute, and only a true
 * result leads to runCallback, which hands the action itself to the registered Callback. A Locker
 * is kept for subclasses, and they may also call runCallback for callbacks outside executeAction.
 */
package cyrarex.android.actions;

import cyrarex.android.utilities.misc.Locker;

public abstract class ActionBase
{
	protected final Locker locker = new Locker();

	// =================================================================
	// CallBack(s)
	// =================================================================

	public static interface Callback
	{
		void callback(ActionBase action);
	}

	private Callback callback;
	
	public final Callback getCallback() {
		return callback;
	}
	
	public final void setCallback(Callback callback) {
		this.callback = callback;
	}
	
	// =================================================================
	// Executes
	// =================================================================

	/** 执行操作 */
	public final void executeAction(Object sender, Object... params)
	{
		if (this.doExecute(sender, params)) {
			this.runCallback();
		}
	}

	/** 运行回调函数 */
	protected final void runCallback()
	{
		Callback callback = this.getCallback();
		// Both checks happen at call time: a null callback or allowCallback(false) skips
		// notification without error, and the flag starts as true.
		if (callback != null && this.allowCallback()) {
			callback.callback(this);
		}
	}

	/** 执行具体操作，如果返回为true则执行一次回调函数 */
	protected abstract boolean doExecute(Object sender, Object[] params);

	// =================================================================
	// Callbacking Handlings
	// =================================================================

	private boolean _allowCallback = true;

	public boolean allowCallback() {
		return _allowCallback;
	}

	public void allowCallback(boolean allowCallback) {
		_allowCallback = allowCallback;
	}
}
