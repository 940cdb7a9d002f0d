/*
 * Concrete builder that adds one action-backed item to a plain Menu on each build event.
 */
package cyrarex.android.activities.extenders;

import android.view.Menu;

import cyrarex.android.utilities.event.StateEventArgs;

public class SimpleActionMenuItemBuilderListener
        extends ActionMenuItemBuilderListenerBase<Menu, StateEventArgs<Menu>> {
    public SimpleActionMenuItemBuilderListener(ActionForMenu action) {
        super(action);
    }
}
