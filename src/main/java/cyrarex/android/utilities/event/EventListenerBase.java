/*
 * Default listener: priority 0, accepts all args, and keeps the interrupt and remove flags that
 * EventHandler reads after visiting it.
 */
package cyrarex.android.utilities.event;

public abstract class EventListenerBase<TSender, TArgs extends EventArgs> implements IEventListener<TSender, TArgs> {
    /**
     * EventHandler never resets this flag, so once it is set, every later firing stops after this
     * listener until it is cleared.
     */
    private boolean requiresInterrupt;
    private boolean requiresRemove;

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean hits(TArgs args) {
        return true;
    }

    @Override
    public boolean requiresRemove() {
        return requiresRemove;
    }

    @Override
    public boolean requiresInterrupt() {
        return requiresInterrupt;
    }

    public final void setRequiresInterrupt(boolean requiresInterrupt) {
        this.requiresInterrupt = requiresInterrupt;
    }

    /**
     * Only the listener itself or a subclass can ask to be removed after its next visit.
     */
    protected final void setRequiresRemove(boolean requiresRemove) {
        this.requiresRemove = requiresRemove;
    }


}
