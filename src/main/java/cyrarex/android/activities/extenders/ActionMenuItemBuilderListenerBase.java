/*
 * Builds menu items that run an ActionBase when clicked. An ActionForMenu bundles the action with
 * an item id, an optional group, a title resource, an optional icon, an optional order and extra
 * arguments. fillInMenu hands the one stored ActionForMenu to fillMenuBySingleAction, which adds
 * the item and attaches a click listener. That listener forwards the clicked item and the stored
 * arguments to the action. Subclasses can call fillMenuBySingleAction once per entry to add
 * several items.
 */
package cyrarex.android.activities.extenders;

import android.view.Menu;
import android.view.MenuItem;

import cyrarex.android.actions.ActionBase;
import cyrarex.android.utilities.event.StateEventArgs;

public abstract class ActionMenuItemBuilderListenerBase<TMenu extends Menu ,TArgs extends StateEventArgs<TMenu> >
        extends MenuItemBuilderListenerBase<TMenu , TArgs> {

    public static class ActionForMenu {
        private ActionBase action;
        private int id;
        private Integer groupId;
        private int titleResId;
        private Integer iconResId;
        private Integer order;
        private Object[] args;

        public ActionForMenu(ActionBase action , int id , Integer groupId , int titleResId , Integer iconResId , Integer order , Object ... args) {
            this.action = action;
            this.id = id;
            this.groupId = groupId;
            this.titleResId = titleResId;
            this.iconResId = iconResId;
            this.order = order;
            this.args = args;
        }
    }

    private ActionForMenu action;

    /**
     * Default constructor
     */
    protected ActionMenuItemBuilderListenerBase() {
    }

    protected ActionMenuItemBuilderListenerBase(ActionForMenu action) {
        this();
        this.action = action;
    }

    @Override
    public void fillInMenu(TMenu menu , TArgs args) {
        // With the default constructor the stored action stays null, so nothing is added to the
        // menu.
        this.fillMenuBySingleAction(menu , action);
    }

    protected void fillMenuBySingleAction(TMenu menu , final ActionForMenu act) {
        if(menu != null && act != null) {
            // A null groupId or order falls back to Menu.NONE.
            MenuItem item = menu.add(act.groupId == null ? Menu.NONE : act.groupId , act.id , act.order == null ? Menu.NONE : act.order , act.titleResId);
            if(act.iconResId != null) {
                item.setIcon(act.iconResId);
            }
            // Returning true reports the click as handled; act.action is called without a null
            // check, so it must be set before the item is clicked.
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    act.action.executeAction(item , act.args);
                    return true;
                }
            });
        }
    }
}
