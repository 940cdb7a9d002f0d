package cyrarex.android.activities.extenders;

import android.view.KeyEvent;

import cyrarex.android.utilities.event.EventArgs;

/**
 * Passes a key event to dispatch listeners.
 */
public class ActivityDispatchKeyEventArgs
        extends EventArgs {

    /**
     * Backing field
     */
    private Boolean consumed;

    /**
     * Backing field
     */
    private KeyEvent keyEvent;

    /**
     * Default constructor
     *
     * @param keyEvent
     */
    public ActivityDispatchKeyEventArgs(KeyEvent keyEvent) {
        this.keyEvent = keyEvent;
    }

    /**
     * @return the consumed
     */
    public final Boolean isConsumed() {
        // Null until setConsumed is called, because the constructor leaves it unset. Callers that
        // unbox it must handle null.
        return consumed;
    }

    /**
     * @param consumed
     *        the consumed to set
     */
    public final void setConsumed(Boolean consumed) {
        this.consumed = consumed;
    }

    /**
     * @return the keyEvent
     */
    public final KeyEvent getKeyEvent() {
        return keyEvent;
    }
}
