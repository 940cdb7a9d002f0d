/*
 * Exposes a register for listeners of a view's layout-requested event, each getting the view as
 * sender.
 */
package cyrarex.android.widget;

import android.view.View;

import cyrarex.android.utilities.event.EventArgs;
import cyrarex.android.utilities.event.EventListenerBase;
import cyrarex.android.utilities.event.EventListenerRegister;

public interface ILayoutListener {
    EventListenerRegister<View, EventArgs, EventListenerBase<View, EventArgs>> forLayoutRequested();
}
