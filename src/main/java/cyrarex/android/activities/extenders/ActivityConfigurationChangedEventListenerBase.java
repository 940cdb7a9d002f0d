/*
 * Base for activity listeners receiving a configuration change as ChangingEventArgs of
 * Configuration; IActivityEventExtensions registers these through forConfigurationChanged.
 */
package cyrarex.android.activities.extenders;

import android.content.res.Configuration;

import cyrarex.android.utilities.event.ChangingEventArgs;
import cyrarex.android.utilities.event.EventListenerBase;

public abstract class ActivityConfigurationChangedEventListenerBase
        extends EventListenerBase<IActivityExtender, ChangingEventArgs<Configuration>> {

    /**
     * Default constructor
     */
    public ActivityConfigurationChangedEventListenerBase() {
    }

}
