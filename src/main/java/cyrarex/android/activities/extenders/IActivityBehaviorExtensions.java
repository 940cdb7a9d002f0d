/*
 * Declares register and deregister pairs for context-menu builders, dialog behaviors, option-menu
 * builders and activity-result handlers, plus running a Runnable on the UI thread. Each register
 * method takes an IAutoDisposeHost alongside the listener, while the matching deregister method
 * takes only the listener.
 */
package cyrarex.android.activities.extenders;

import android.view.Menu;

import cyrarex.android.utilities.ThreadUtil;
import cyrarex.android.utilities.dispose.IAutoDisposeHost;
import cyrarex.android.utilities.event.StateEventArgs;

public abstract interface IActivityBehaviorExtensions {
    abstract void deregisterContextMenuItemBuilder(ContextMenuItemBuilderListenerBase listener);

    abstract void deregisterDialogBehavior(DialogBehaviorListenerBase listener);

    abstract void deregisterOptionMenuItemBuilder(
            MenuItemBuilderListenerBase<Menu, StateEventArgs<Menu>> listener);

    abstract void deregisterResultHandler(ActivityResultHandlerListenerBase listener);

    abstract void registerContextMenuItemBuilder(IAutoDisposeHost optionHost,
            ContextMenuItemBuilderListenerBase listener);

    abstract void registerDialogBehavior(IAutoDisposeHost host, DialogBehaviorListenerBase listener);

    abstract void registerOptionMenuItemBuilder(IAutoDisposeHost optionHost,
            MenuItemBuilderListenerBase<Menu, StateEventArgs<Menu>> listener);

    abstract void registerResultHandler(IAutoDisposeHost host, ActivityResultHandlerListenerBase listener);

    abstract void runOnUi(Runnable runnable);

    /**
     * This overload also takes a ThreadUtil looper mode, which selects how the runnable is
     * scheduled.
     */
    abstract void runOnUi(Runnable runnable, ThreadUtil.RunInLooperModeKind looperMode);
}
