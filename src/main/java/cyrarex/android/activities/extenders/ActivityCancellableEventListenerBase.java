/*
 * Base for activity listeners that receive cancellable event arguments; IActivityEventExtensions
 * uses it for the finish event.
 */
package cyrarex.android.activities.extenders;

import cyrarex.android.utilities.event.CancellableEventArgs;
import cyrarex.android.utilities.event.EventListenerBase;

public abstract class ActivityCancellableEventListenerBase
        extends EventListenerBase<IActivityExtender, CancellableEventArgs> {

    /**
     * Default constructor
     */
    public ActivityCancellableEventListenerBase() {
    }
}
