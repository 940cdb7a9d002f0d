/*
 * Base for activity listeners taking plain EventArgs, used for start, restart, resume, pause, stop
 * and destroy events.
 */
package cyrarex.android.activities.extenders;

import cyrarex.android.utilities.event.EventArgs;
import cyrarex.android.utilities.event.EventListenerBase;

public abstract class ActivityCommonEventListenerBase
        extends EventListenerBase<IActivityExtender, EventArgs> {

    /**
     * Default constructor
     */
    public ActivityCommonEventListenerBase() {
    }

}
