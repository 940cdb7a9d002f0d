/*
 * Base for activity listeners whose arguments carry a Bundle as state, such as pre-create, layout
 * and instance-state events.
 */
package cyrarex.android.activities.extenders;

import android.os.Bundle;

import cyrarex.android.utilities.event.EventListenerBase;
import cyrarex.android.utilities.event.StateEventArgs;

public abstract class ActivityBundleEventListenerBase extends
        EventListenerBase<IActivityExtender , StateEventArgs<Bundle>> {

    /**
     * Default constructor
     */
    public ActivityBundleEventListenerBase() {
    }

}
