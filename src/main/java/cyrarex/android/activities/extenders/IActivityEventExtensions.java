/*
 * Exposes one EventListenerRegister per activity lifecycle event, each typed by the
 * IActivityExtender sender, the argument type and the listener base it accepts. Events carrying a
 * Bundle (pre-create, pre- and post-apply-layout, save and restore instance state) use
 * ActivityBundleEventListenerBase. Plain events (start, restart, resume, pause, stop, destroy) use
 * ActivityCommonEventListenerBase. Finish uses cancellable arguments, and configuration changes
 * and key dispatch have their own types.
 */
package cyrarex.android.activities.extenders;

import android.content.res.Configuration;
import android.os.Bundle;

import cyrarex.android.utilities.event.CancellableEventArgs;
import cyrarex.android.utilities.event.ChangingEventArgs;
import cyrarex.android.utilities.event.EventArgs;
import cyrarex.android.utilities.event.EventListenerRegister;
import cyrarex.android.utilities.event.StateEventArgs;

public abstract interface IActivityEventExtensions {
    abstract EventListenerRegister<IActivityExtender , ChangingEventArgs<Configuration> ,
            ActivityConfigurationChangedEventListenerBase> forConfigurationChanged();

    abstract EventListenerRegister<IActivityExtender, EventArgs,
            ActivityCommonEventListenerBase> forDestroy();

    /**
     * Listeners can set the consumed flag on ActivityDispatchKeyEventArgs.
     */
    abstract EventListenerRegister<IActivityExtender, ActivityDispatchKeyEventArgs,
            ActivityDispatchKeyEventListenerBase> forDispatchKeyEvent();

    abstract EventListenerRegister<IActivityExtender, CancellableEventArgs,
            ActivityCancellableEventListenerBase> forFinish();

    abstract EventListenerRegister<IActivityExtender, EventArgs,
            ActivityCommonEventListenerBase> forPause();

    /**
     * Pre- and post-apply-layout share their listener type with pre-create and the instance-state
     * events, so one listener class fits any of them.
     */
    abstract EventListenerRegister<IActivityExtender, StateEventArgs<Bundle>,
            ActivityBundleEventListenerBase> forPostApplyLayout();

    abstract EventListenerRegister<IActivityExtender, StateEventArgs<Bundle>,
            ActivityBundleEventListenerBase> forPreApplyLayout();

    abstract EventListenerRegister<IActivityExtender, StateEventArgs<Bundle>,
            ActivityBundleEventListenerBase> forPreCreate();

    abstract EventListenerRegister<IActivityExtender, EventArgs,
            ActivityCommonEventListenerBase> forRestart();

    abstract EventListenerRegister<IActivityExtender, StateEventArgs<Bundle>,
            ActivityBundleEventListenerBase> forRestoreInstanceState();

    abstract EventListenerRegister<IActivityExtender, EventArgs,
            ActivityCommonEventListenerBase> forResume();

    abstract EventListenerRegister<IActivityExtender, StateEventArgs<Bundle>,
            ActivityBundleEventListenerBase> forSaveInstanceState();

    abstract EventListenerRegister<IActivityExtender, EventArgs,
            ActivityCommonEventListenerBase> forStart();

    abstract EventListenerRegister<IActivityExtender, EventArgs,
            ActivityCommonEventListenerBase> forStop();

}
