package cyrarex.android.activities.extenders;

import android.app.Dialog;

import cyrarex.android.utilities.event.EventArgs;

/**
 * Arguments for a dialog event. The constructor used decides the phase.
 */
public class DialogBehaviorArgs
        extends EventArgs {

    /**
     * Backing field
     */
    private int dialogId;
    private DialogBehaviorKind behavior;
    private Dialog dialog;

    /**
     * Default constructor
     *
     * @param dialogId dialog id
     */
    public DialogBehaviorArgs(int dialogId) {
        // Creation phase: there is no dialog yet, and the listener supplies one through setDialog.
        this.dialogId = dialogId;
        this.behavior = DialogBehaviorKind.CREATION;
    }

    /**
     * Default constructor
     *
     *
     * @param dialogId
     * @param dialog
     */
    public DialogBehaviorArgs(int dialogId, Dialog dialog) {
        // Prepare phase: carries the existing dialog to be prepared.
        this.dialogId = dialogId;
        this.behavior = DialogBehaviorKind.PREPARE;
        this.dialog = dialog;
    }

    /**
     * @return the dialogId
     */
    public final int getDialogId() {
        return dialogId;
    }

    public DialogBehaviorKind getBehavior() {
        return behavior;
    }

    /**
     * @return the dialog
     */
    public final Dialog getDialog() {
        return dialog;
    }

    /**
     * @param dialog
     *            the dialog to set
     */
    public final void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public static enum DialogBehaviorKind {
        CREATION,
        PREPARE,
    }
}
