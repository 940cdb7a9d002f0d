/*
 * Builds context-menu items for one target View. hits accepts a build event only when its target
 * is the same View instance this listener holds. fillInMenu first lets subclasses adjust the menu
 * in prepareMenu, then asks getActions for a list of ActionForMenu. It adds one item per entry
 * through the inherited fillMenuBySingleAction. wannaClickShow makes a plain click on the target
 * open its context menu, and IdentifierComparator compares listeners by target and identifier
 * reference.
 */
package cyrarex.android.activities.extenders;

import android.view.ContextMenu;
import android.view.View;

import java.util.Comparator;
import java.util.List;

import cyrarex.android.utilities.EmptyUtil;
import cyrarex.android.utilities.ExceptionUtil;

public abstract class ContextMenuItemBuilderListenerBase
        extends
        ActionMenuItemBuilderListenerBase<ContextMenu, ContextMenuBuildEventArgs> {

    private boolean clickShow = false;
    /**
     * Backing field
     */
    private final Object identifier;
    private View target;

    public static class IdentifierComparator implements Comparator<ContextMenuItemBuilderListenerBase> {

        @Override
        public int compare(ContextMenuItemBuilderListenerBase object1,
                           ContextMenuItemBuilderListenerBase object2) {
            // Returns 0 when both are the same object, or when they share one target and the same
            // non-null identifier instance; every other case returns 1, never a negative value.
            return object1 != object2 &&
                    (object1 == null || object2 == null ||
                            object1.getTarget() != object2.getTarget() ||
                            object1.getIdentifier() == null ||
                            object2.getIdentifier() == null || object1.getIdentifier() != object2.getIdentifier()) ? 1 : 0;
        }
    }

    /**
     * Default constructor
     *
     * @param identifier
     * @param target
     * @param clickShow
     */
    public ContextMenuItemBuilderListenerBase(Object identifier, View target, boolean clickShow) {
        // The target must be non-null at construction; setTarget does not repeat this check.
        ExceptionUtil.assertArgumentNotNull(target, "target");
        this.identifier = identifier;
        this.target = target;
        this.clickShow = clickShow;
    }

    public ContextMenuItemBuilderListenerBase(Object identifier, View target) {
        this(identifier, target, false);
    }

    /**
     * @return the identifier
     */
    public final Object getIdentifier() {
        return identifier;
    }

    /**
     * @return the target
     */
    public View getTarget() {
        return target;
    }

    /**
     * @param target
     *            the target to set
     */
    public final void setTarget(View target) {
        this.target = target;
    }

    /**
     * @return clickShow
     */
    public final boolean isClickShow() {
        return clickShow;
    }

    @Override
    public boolean hits(ContextMenuBuildEventArgs args) {
        // Compares by reference, so a different View with the same id does not match.
        return args != null && getTarget() == args.getTarget();
    }

    @Override
    public final void fillInMenu(ContextMenu menu , ContextMenuBuildEventArgs args) {
        // A null menu or null args adds nothing, and prepareMenu is not called.
        if (menu == null || args == null) {
            return;
        }

        // prepareMenu runs even when getActions then returns an empty list.
        prepareMenu(menu , args.getTarget() , args.getMenuInfo());
        List<? extends ActionForMenu> actions = getActions(args.getMenuInfo());
        // An empty action list leaves the menu with only what prepareMenu added.
        if (EmptyUtil.isEmpty(actions)) {
            return;
        }
        for (ActionForMenu action : actions) {
            this.fillMenuBySingleAction(menu , action);
        }
    }

    protected abstract List<? extends ActionForMenu> getActions(ContextMenu.ContextMenuInfo menuInfo);

    protected void prepareMenu(ContextMenu menu , View target , ContextMenu.ContextMenuInfo menuInfo) {

    }


    /**
     * will set OnclickListener for target. then click will show context menu
     */
    public void wannaClickShow() {
        // Replaces any click listener already set on the target, and throws a NullPointerException
        // if the target was set to null.
        getTarget().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.showContextMenu();
            }
        });
    }
}
