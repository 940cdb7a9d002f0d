package cyrarex.android.activities.extenders;

import android.view.ContextMenu;
import android.view.View;

import cyrarex.android.utilities.event.StateEventArgs;

/**
 * Arguments for building a context menu. The menu is kept as the state, together with its target
 * view and the menu info.
 */
public class ContextMenuBuildEventArgs
        extends StateEventArgs<ContextMenu> {

    /**
     * Backing field
     */
    private View target;
    /**
     * Backing field
     */
    private ContextMenu.ContextMenuInfo menuInfo;

    /**
     * Default constructor
     *
     * @param target
     * @param menu
     * @param menuInfo
     */
    public ContextMenuBuildEventArgs(View target, ContextMenu menu, ContextMenu.ContextMenuInfo menuInfo) {
        super(menu);
        this.target = target;
        this.menuInfo = menuInfo;
    }

    /**
     * @return the target
     */
    public final View getTarget() {
        return target;
    }

    /**
     * @return the menu
     */
    public final ContextMenu getMenu() {
        // The menu is the StateEventArgs state passed to super.
        return getState();
    }

    /**
     * @return the menuInfo
     */
    public final ContextMenu.ContextMenuInfo getMenuInfo() {
        return menuInfo;
    }
}
