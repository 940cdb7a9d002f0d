/*
 * Listener base with a chosen sender type and plain EventArgs.
 */
package cyrarex.android.utilities.event;

public abstract class TypedSenderEventListenerBase<TSender> extends EventListenerBase<TSender, EventArgs> { }
