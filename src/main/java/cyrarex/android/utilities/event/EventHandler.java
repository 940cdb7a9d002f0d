/*
 * Dispatches an event to registered listeners, which are kept in a map ordered by priority and
 * paired with the dispose host each was added with. fireEvent picks a looper through a provider
 * and hands ThreadUtil.runOnLooper a runnable that calls fireEventImpl. fireEventImpl copies the
 * listeners under the lock, pushes an execution context onto the args, then visits the listeners
 * in order, removing or stopping as they ask. Each handler registers with a dispose hub when it is
 * built, and dispose drops listeners by host.
 */
package cyrarex.android.utilities.event;

import android.os.Looper;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map.Entry;

import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.ThreadUtil;
import cyrarex.android.utilities.ThreadUtil.RunInLooperModeKind;
import cyrarex.android.utilities.dispose.AutoDisposeHub;
import cyrarex.android.utilities.dispose.IAutoDisposeHost;
import cyrarex.android.utilities.dispose.IAutoDisposer;
import cyrarex.android.utilities.log.LogEntry;
import cyrarex.android.utilities.log.LogStub;
import cyrarex.android.utilities.misc.ImmutableLooperProvider;
import cyrarex.android.utilities.misc.OrderedLinkedHashMap;

public class EventHandler<TSender, TArgs extends EventArgs, TListener extends IEventListener<TSender, TArgs>>
        implements IAutoDisposer {
    public static final String THREAD_NAME_EVENT_HANDLER_DEFAULT = "event_handler";
    /**
     * Shared provider built from the default thread name, with a null running mode.
     */
    public static final ILooperProvider defaultNonUiLooperProvider = new ImmutableLooperProviderForEvent(THREAD_NAME_EVENT_HANDLER_DEFAULT);

    /**
     * Sends every event to the main looper, whatever the sender or args, with a null running mode.
     */
    public static final ILooperProvider mainLooperProvider = new ILooperProvider() {
        @Override
        public Looper getLooperForEvent(EventHandler eh, Object sender, EventArgs args) {
            return Looper.getMainLooper();
        }

        @Override
        public RunInLooperModeKind getRunningMode() {
            return null;
        }
    };

    /**
     * Volatile so that the double-checked lazy creation in getListenerRegister publishes a fully
     * built register.
     */
    private volatile EventListenerRegister<TSender, TArgs, TListener> listenerRegister;
    /**
     * One lock guards both the listener map and the lazy creation of the register.
     */
    private Object locker = new Object();
    public static final AutoDisposeHub getDisposerHub() {
        return AutoDisposeHub.getInstance(EventHandler.class);
    }

    private final Object owner;
    public final Object getOwner() {
        return owner;
    }

    private final String name;
    public final String getName() {
        return name;
    }
    private final ILooperProvider looperProvider;
    /**
     * Values are the hosts passed to addListener, possibly null; dispose matches them by
     * reference.
     */
    private final OrderedLinkedHashMap<TListener, IAutoDisposeHost> listeners;

    public EventHandler(Object owner, String name, ILooperProvider looperProvider, Comparator<TListener> listenerIdentifier) {
        super();
        ExceptionUtil.assertArgumentNotNull(owner, "owner");

        this.owner = owner;
        this.name = name;
        this.looperProvider = looperProvider;
        // listeners with higher priority come first
        listeners = new OrderedLinkedHashMap<TListener, IAutoDisposeHost>(new Comparator<TListener>() {

            @Override
            public int compare(TListener r1, TListener r2) {
                // The arguments are swapped, so for priorities 5 and 0, compare(5-listener,
                // 0-listener) is negative and 5 runs first; equal priorities return 0.
                return Integer.valueOf(r2.getPriority()).compareTo(Integer.valueOf(r1.getPriority()));
            }
        }, listenerIdentifier);

        // Each new handler registers with the hub from getDisposerHub, passing itself as the
        // IAutoDisposer.
        getDisposerHub().registerDisposable(this);
    }

    public EventHandler(Object owner, String name, ILooperProvider looperProvider) {
        // No listener comparator is passed, only the priority ordering.
        this(owner, name, looperProvider, null);
    }

    /*
        listener should be hosted onto the host, otherwise it is only removed explicitly or when all listeners get disposed
     */
    public final void addListener(IAutoDisposeHost host, TListener listener) {
        // A null listener is ignored without taking the lock.
        if (listener != null) {
            synchronized (locker) {
                listeners.put(listener, host);
            }
        }
    }

    public final void removeListener(TListener listener) {
        if (listener != null) {
            synchronized (locker) {
                listeners.remove(listener);
            }
        }
    }

    public EventListenerRegister<TSender, TArgs, TListener> getListenerRegister() {
        // Double-checked: the unlocked read skips the lock once the register exists, and the
        // locked re-check stops two threads from both creating one.
        if (listenerRegister == null) {
            synchronized (locker) {
                if (listenerRegister == null) {
                    listenerRegister = createListenerRegister();
                }
            }
        }
        return listenerRegister;
    }

    protected EventListenerRegister<TSender, TArgs, TListener> createListenerRegister() {
        return new EventListenerRegister<TSender, TArgs, TListener>(this);
    }

    public final void fireEvent(final TSender sender, final TArgs args, ILooperProvider looperProvider) {
        // A null argument falls back to the handler's own provider; when both are null,
        // runOnLooper gets null for both the looper and the mode.
        if (looperProvider == null)
            looperProvider = this.looperProvider;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                fireEventImpl(sender, args);
            }
        };
        ThreadUtil.runOnLooper(null, looperProvider == null ? null : looperProvider.getLooperForEvent(this, sender, args), r, looperProvider == null ? null : looperProvider.getRunningMode());
    }

    private void fireEventImpl(final TSender sender, final TArgs args) {
        LogStub.log(new LogEntry(100, this,
                "Executing listeners in event \"%s\" on owner \"%s\" with sender \"%s\" and args \"%s\".",
                name, owner, sender, args));

        // The listeners are copied under the lock, so a listener that adds or removes listeners,
        // or the removeListener call below, does not disturb the loop.
        Object[] entries;
        synchronized (locker) {
            entries = listeners.entrySet().toArray();
        }
        LogStub.log(new LogEntry(100, this, "%d listeners got prepared for executing...", entries.length));

        TListener listener = null;
        //begin executing listeners
        EventExecutionContext ctx = new EventExecutionContext(this);
        // With null args no context is pushed, so only a listener's requiresInterrupt can end the
        // loop early.
        if (args != null)
            args.pushExecutionContext(ctx);
        try {
            for (Object entry : entries) {
                listener = ((Entry<TListener, IAutoDisposeHost>) entry).getKey();
                if (listener != null) {
                    // Whether or not the listener matched, its remove and interrupt flags are
                    // still checked below.
                    if (listener.hits(args)) {
                        LogStub.log(new LogEntry(100, this, "Listener \"%s\" is being triggered.", listener));
                        listener.onEvent(sender, args);
                    } else {
                        LogStub.log(new LogEntry(100, this, "Listener \"%s\" is given up.", listener));
                    }

                    if (listener.requiresRemove()) {
                        LogStub.log(new LogEntry(100, this, "Removing listener \"%s\" after execution...", listener));
                        this.removeListener(listener);
                    }

                    // The return runs the finally block, so the context is still popped when the
                    // loop stops early.
                    if (listener.requiresInterrupt() ||
                            ctx.isRequiredTerminateCurrentExecution()) {
                        LogStub.log(new LogEntry(100, this, "Interrupting after listener \"%s\" executed...", listener));
                        return;
                    }
                }
            }
        } catch (Exception ex) {
            // The listener named is the last one visited, normally the one that threw. The
            // exception is rethrown wrapped, so no later listener runs.
            LogStub.log(new LogEntry(700, this, "Exception happened when executing listener \"%s\" (sender:%s, args:%s, " +
                            "priority: %s):\n%s",
                    listener, sender, args, listener == null ? null : listener.getPriority(), ExceptionUtil.dumpThrowable(ex)));
            throw new RuntimeException(ex);
        } finally {
            // The context pushed for this firing is popped, so the args can be fired again.
            if (args != null)
                args.removeCurrentExecutionContext();
        }
    }

    @Override
    public int dispose(IAutoDisposeHost host) {
        int ret = 0;
        synchronized (locker) {
            if (host == null) {
                ret = listeners.size();
                listeners.clear();
            } else {
                Iterator<Entry<TListener, IAutoDisposeHost>> iter = listeners.entrySet().iterator();
                while (iter.hasNext()) {
                    Entry<TListener, IAutoDisposeHost> entry = iter.next();
                    if (entry.getValue() == host) {
                        iter.remove();
                        ret++;
                    }
                }
            }
        }
        // Logs only when something was removed.
        if (ret > 0) {
            LogStub.log(new LogEntry(100, this, "%s handlers got cleared for host \"%s\" in event \"%s\" of \"%s\".", ret, host, name, owner));
        }
        return ret;
    }

    /**
     * Chooses the looper and running mode for one firing, given the handler, sender and args.
     */
    public interface ILooperProvider {
        Looper getLooperForEvent(EventHandler eh, Object sender, EventArgs args);
        RunInLooperModeKind getRunningMode();
    }

    /**
     * Returns the same looper for every event, ignoring the handler, sender and args.
     */
    public static class ImmutableLooperProviderForEvent extends ImmutableLooperProvider implements ILooperProvider {
        private final RunInLooperModeKind runningMode;

        public ImmutableLooperProviderForEvent(String threadName) {
            this(threadName, null);
        }

        public ImmutableLooperProviderForEvent(String threadName, RunInLooperModeKind runningMode) {
            super(threadName);
            this.runningMode = runningMode;
        }

        @Override
        public Looper getLooperForEvent(EventHandler eh, Object sender, EventArgs args) {
            return getImmutableLooper();
        }

        @Override
        public RunInLooperModeKind getRunningMode() {
            return runningMode;
        }
    }

    /**
     * Singleton reached through instance, since its constructor is private; it gives runOnLooper a
     * null looper and a null mode.
     */
    public static class SimulateCurrentThreadLooperProviderForEvent implements ILooperProvider {
        public static final SimulateCurrentThreadLooperProviderForEvent instance = new SimulateCurrentThreadLooperProviderForEvent();
        private SimulateCurrentThreadLooperProviderForEvent() { }

        @Override
        public Looper getLooperForEvent(EventHandler eh, Object sender, EventArgs args) {
            return null;
        }

        @Override
        public RunInLooperModeKind getRunningMode() {
            return null;
        }
    }
}
