/*
 * Listener base that fixes the sender to Object and the args to EventArgs.
 */
package cyrarex.android.utilities.event;

public abstract class CommonEventListenerBase extends TypedSenderEventListenerBase<Object>{ }
