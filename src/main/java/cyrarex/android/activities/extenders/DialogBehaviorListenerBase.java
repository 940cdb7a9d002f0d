/*
 * Handles dialog creation and preparation for one dialog id. hits matches arguments whose dialog
 * id equals this listener's. onEvent then branches on the argument kind: for CREATION it stores
 * the result of createDialog into the arguments, and for PREPARE it passes the dialog already held
 * by the arguments to prepareDialog.
 */
package cyrarex.android.activities.extenders;

import android.app.Dialog;

import cyrarex.android.utilities.event.EventListenerBase;

public abstract class DialogBehaviorListenerBase
        extends EventListenerBase<IActivityExtender, DialogBehaviorArgs> {

    /**
     * Backing field
     */
    private int dialogId;

    /**
     * Default constructor
     *
     * @param dialogId
     */
    protected DialogBehaviorListenerBase(int dialogId) {
        this.dialogId = dialogId;
    }

    /**
     * @return the dialogId
     */
    public final int getDialogId() {
        return dialogId;
    }

    @Override
    public boolean hits(DialogBehaviorArgs args) {
        return args != null && dialogId == args.getDialogId();
    }

    @Override
    public void onEvent(IActivityExtender sender , DialogBehaviorArgs args) {
        if(args != null) {
            switch(args.getBehavior()) {
                case CREATION:
                    // The created dialog is written back into args, so the dispatcher can read it
                    // after the event is handled.
                    args.setDialog(createDialog(sender));
                    break;
                case PREPARE:
                    prepareDialog(args.getDialog());
            }
        }
    }

    protected abstract Dialog createDialog(IActivityExtender sender);

    protected abstract void prepareDialog(Dialog dialog);
}
