/*
 * Base for activity listeners receiving key dispatch arguments, which hold the KeyEvent and a
 * settable consumed flag.
 */
package cyrarex.android.activities.extenders;

import cyrarex.android.utilities.event.EventListenerBase;

public abstract class ActivityDispatchKeyEventListenerBase
        extends EventListenerBase<IActivityExtender, ActivityDispatchKeyEventArgs> {

    /**
     * Default constructor
     */
    public ActivityDispatchKeyEventListenerBase() {
    }

}
