/*
 * Adapts a menu-building event to fillInMenu: the final onEvent does nothing for null args, and
 * otherwise casts the args' state to the menu type and passes both on.
 */
package cyrarex.android.activities.extenders;

import android.view.Menu;

import cyrarex.android.utilities.event.EventListenerBase;
import cyrarex.android.utilities.event.StateEventArgs;

public abstract class MenuItemBuilderListenerBase<TMenu extends Menu, TArgs extends StateEventArgs<TMenu>>
        extends EventListenerBase<IActivityExtender, TArgs> {

    @Override
    public final void onEvent(IActivityExtender sender , TArgs args) {
        if (args != null) {
            this.fillInMenu((TMenu)args.getState(), args);
        }
    }

    protected abstract void fillInMenu(TMenu menu , TArgs args);
}
