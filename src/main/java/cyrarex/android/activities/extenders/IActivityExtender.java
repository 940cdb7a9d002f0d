/*
 * Combines the event, behavior, rendering, layout and auto-dispose interfaces into one
 * activity-side facade. It adds access to the Activity, its incoming saved-state Bundle and a name
 * resource id.
 */
package cyrarex.android.activities.extenders;

import android.app.Activity;
import android.os.Bundle;

import cyrarex.android.utilities.dispose.IAutoDisposeHost;

public abstract interface IActivityExtender
        extends IActivityEventExtensions , IActivityBehaviorExtensions ,
        IActivityRenderingExtension , IActivityLayoutExtensionsBase , IAutoDisposeHost {

    abstract Activity getActivity();

    /**
     * incoming data
     */
    abstract Bundle getIncomingInstanceState();

    /**
     * name resource id
     */
    abstract Integer getNameResId();

}
