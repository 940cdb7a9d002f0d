/*
 * Adds pre-render and render-completed event registers to the rendering contract; both deliver
 * ActivityRenderEventArgs with a refresh flag and render type info. The nested
 * StatusListenerRegisterBase holds a mutable statusUpdated flag. Its subclasses must supply an
 * event register and report whether their operation has finished.
 */
package cyrarex.android.activities.extenders;

import cyrarex.android.utilities.event.CommonEventListenerBase;
import cyrarex.android.utilities.event.EventArgs;
import cyrarex.android.utilities.event.EventListenerRegister;

public abstract interface IActivityRenderingExtension
        extends IRenderingExtension {
    abstract EventListenerRegister<IActivityExtender, ActivityRenderEventArgs,
            ActivityRenderEventListenerBase> forPreRender();

    abstract EventListenerRegister<IActivityExtender, ActivityRenderEventArgs,
            ActivityRenderEventListenerBase> forRenderCompleted();

    abstract static class StatusListenerRegisterBase {
        private boolean statusUpdated;

        /**
         * The default constructor leaves statusUpdated false.
         */
        public StatusListenerRegisterBase() {
        }

        public StatusListenerRegisterBase(boolean statusUpdated) {
            this.statusUpdated = statusUpdated;
        }

        public final boolean isStatusUpdated() {
            return statusUpdated;
        }

        public final void setStatusUpdated(boolean statusUpdated) {
            this.statusUpdated = statusUpdated;
        }

        public abstract EventListenerRegister<Object, EventArgs, CommonEventListenerBase> getEventRegister();

        public abstract boolean isOperationFinished();
    }

}
