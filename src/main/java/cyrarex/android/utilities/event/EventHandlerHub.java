/*
 * Maps event names to EventHandlers that share this hub's default owner, sender and looper
 * provider. Adding a listener or asking for a register creates the handler for that name on first
 * use, while removing and firing never create one, so firing a name that has never had a listener
 * added only logs. Subclasses can change the owner, the sender or how handlers are built for each
 * event through the protected hooks.
 */
package cyrarex.android.utilities.event;

import java.util.HashMap;
import java.util.Map;

import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.dispose.IAutoDisposeHost;
import cyrarex.android.utilities.log.LogEntry;
import cyrarex.android.utilities.log.LogStub;

public class EventHandlerHub<TSender> {

    protected final Object defaultEventHandlerOwner;
    protected final TSender defaultEventSender;
    protected final EventHandler.ILooperProvider defaultLooperProvider;
    /**
     * Guarded by synchronizing on the map itself; it holds at most one handler per event name.
     */
    private final Map<String, EventHandler<?, ?, ?>> handlers;

    public EventHandlerHub(Object defaultEventHandlerOwner, TSender defaultEventSender,
                           EventHandler.ILooperProvider defaultLooperProvider) {
        super();
        this.defaultEventHandlerOwner = defaultEventHandlerOwner;
        this.defaultEventSender = defaultEventSender;
        this.defaultLooperProvider = defaultLooperProvider;
        this.handlers = new HashMap<String, EventHandler<?, ?, ?>>();
    }

    protected Object getEventHandlerOwner(String event) { return defaultEventHandlerOwner; }
    protected TSender getEventSender(String event) { return defaultEventSender; }
    protected final EventHandler.ILooperProvider getDefaultLooperProvider() { return defaultLooperProvider; }

    @SuppressWarnings("unchecked")
    private <TArgs extends EventArgs, TListener extends IEventListener<TSender, TArgs>>
            EventHandler<TSender, TArgs, TListener> getOrCreateEventHandler(String event, boolean createIfNotFound) {
        // A null event name fails the assertion. Creation happens inside the lock, so two threads
        // asking for the same new name get the same handler.
        ExceptionUtil.assertArgumentNotNull(event, "event");

        EventHandler<TSender, TArgs, TListener> ret = null;
        synchronized (handlers) {
            if(handlers.containsKey(event)) {
                // The generic types are not checked: the handler stored under a name is cast to
                // whatever types the caller names.
                ret = (EventHandler<TSender, TArgs, TListener>) handlers.get(event);
            } else if(createIfNotFound) {
                // The owner comes from the overridable hook, which returns the default owner
                // unless a subclass overrides it.
                Object owner = getEventHandlerOwner(event);
                ret = createEventHandler(owner, event);
                handlers.put(event, ret);
            }
        }
        return ret;
    }

    protected <TArgs extends EventArgs, TListener extends IEventListener<TSender, TArgs>>
            EventHandler<TSender, TArgs, TListener> createEventHandler(Object owner, String event) {
        // The event name becomes the handler's name, and no listener comparator is given.
        EventHandler<TSender, TArgs, TListener> ret = new EventHandler<TSender,TArgs,TListener>(
                owner, event, defaultLooperProvider);
        return ret;
    }

    @SuppressWarnings("unchecked")
    public final <TArgs extends EventArgs, TListener extends IEventListener<TSender, TArgs>>
            void addListenerToEvent(String event, IAutoDisposeHost host, TListener listener) {
        // A null listener returns early, before any handler is created for the name.
        if (listener != null) {
            EventHandler<TSender, TArgs, TListener> evt =
                    (EventHandler<TSender,TArgs, TListener>) getOrCreateEventHandler(event, true);
            if (evt != null)
                evt.addListener(host, listener);
        }
    }

    public final <TArgs extends EventArgs, TListener extends IEventListener<TSender, TArgs>>
            void removeListenerFromEvent(String event, TListener listener) {
        if (listener != null) {
            @SuppressWarnings("unchecked")
            EventHandler<TSender, TArgs, TListener> evt = (EventHandler<TSender,TArgs,TListener>) getOrCreateEventHandler(event, false);
            if (evt != null)
                evt.removeListener(listener);
        }
    }

    public final <TArgs extends EventArgs, TListener extends IEventListener<TSender, TArgs>>
            EventListenerRegister<TSender, TArgs, TListener> obtainListenerRegisterForEvent(String event) {
        EventListenerRegister<TSender, TArgs, TListener> ret = null;
        // Passing true means asking for a register always leaves a handler stored under the name.
        EventHandler<TSender, TArgs, TListener> evt = getOrCreateEventHandler(event, true);
        if (evt != null)
            ret = evt.getListenerRegister();
        return ret;
    }

    public final <TArgs extends EventArgs, TListener extends IEventListener<TSender, TArgs>>
            void fireEvent(String event, TArgs args) {
        // A null provider makes the handler use its own provider, which is the hub default when
        // the handler was built by createEventHandler.
        fireEvent(event, args, null);
    }

    protected final <TArgs extends EventArgs, TListener extends IEventListener<TSender, TArgs>>
            void fireEvent(String event, TArgs args, EventHandler.ILooperProvider looperProvider) {
        EventHandler<TSender, TArgs, TListener> evt = getOrCreateEventHandler(event, false);
        if (evt == null) {
            LogStub.log(new LogEntry(100, this,
                    "No handler registered onto event \"%s\", so nothing got fired with args \"%s\".", event, args));
        } else {
            // The sender comes from the overridable hook, which returns the default sender unless
            // a subclass overrides it.
            TSender sender = getEventSender(event);
            evt.fireEvent(sender, args, looperProvider);
        }
    }
}
