/*
 * Narrow view of one handler that exposes only adding and removing listeners, both forwarded to
 * that handler. Only code in this package can build one, as EventHandler.createListenerRegister
 * does.
 */
package cyrarex.android.utilities.event;

import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.dispose.IAutoDisposeHost;

public class EventListenerRegister<TSender, TArgs extends EventArgs, TListener extends IEventListener<TSender, TArgs>> {
    private final EventHandler<TSender, TArgs, TListener> handler;

    EventListenerRegister(EventHandler<TSender, TArgs, TListener> handler) {
        super();
        // Every register is bound to a non-null handler.
        ExceptionUtil.assertArgumentNotNull(handler, "handler");
        this.handler = handler;
    }

    public void add(IAutoDisposeHost host, TListener listener) {
        handler.addListener(host, listener);
    }

    public void remove(TListener listener) {
        handler.removeListener(listener);
    }
}
