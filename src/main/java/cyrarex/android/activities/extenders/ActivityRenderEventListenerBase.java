/*
 * Base for pre-render and render-completed listeners, whose arguments carry a refresh flag and
 * render type info.
 */
package cyrarex.android.activities.extenders;

import cyrarex.android.utilities.event.EventListenerBase;

public abstract class ActivityRenderEventListenerBase
        extends EventListenerBase<IActivityExtender, ActivityRenderEventArgs> {
    /**
     * Default constructor
     */
    public ActivityRenderEventListenerBase() {
    }

}
