/*
 * Runs an activity's rendering and tracks whether it is still in progress. initiallyRender and
 * refresh both go through executeRender, which, unless the activity is finishing, takes the lock,
 * records the render type, calls onPreRender, sets the rendering flag, logs and asks the rendable
 * to render. The rendable may return a status register; a listener on its event register and one
 * immediate check both lead to checkClearRefreshing. That method clears the flag and calls
 * onRenderCompleted once the operation has finished and its status is not yet marked updated.
 * While the flag is set, a new render starts only if the activity allows rendering during
 * rendering.
 */
package cyrarex.android.activities.process;

import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.activities.extenders.IActivityRenderingExtension;
import cyrarex.android.activities.extenders.IRenderTypeInfo;
import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.event.CommonEventListenerBase;
import cyrarex.android.utilities.event.EventArgs;
import cyrarex.android.utilities.log.LogEntry;
import cyrarex.android.utilities.log.LogStub;
import cyrarex.android.utilities.misc.Locker;

public class RenderingController {

    /**
     * Monitor shared by executeRender and checkClearRefreshing, so starting a render and clearing
     * the flag never interleave.
     */
    private final Locker locker = new Locker();
    private final IActivityExtender activity;
    private final ActivityExtenderBridge.IRendableInternal rendable;

    public RenderingController(IActivityExtender activity,
            ActivityExtenderBridge.IRendableInternal rendable) {

        ExceptionUtil.assertArgumentNotNull(activity, "activity");
        ExceptionUtil.assertArgumentNotNull(rendable, "rendable");

        this.activity = activity;
        this.rendable = rendable;
    }

    /**
     * Once the activity is finishing, no render starts and no completion is reported, so rendering
     * can stay true from then on.
     */
    private boolean isActionsForbidden() {
        return this.activity.getActivity().isFinishing();
    }

    public void initiallyRender() {
        // An initial render carries no render type info, and its started-or-not result is dropped.
        executeRender(false, null);
    }

    public boolean refresh(IRenderTypeInfo renderTypeInfo) {
        // Returns false when the activity is finishing, or when a render is still running and the
        // activity does not allow overlap; true means the rendable was asked to render.
        return executeRender(true, renderTypeInfo);
    }

    private boolean rendering;
    private IRenderTypeInfo latestRenderTypeInfo;

    /**
     * True when idle; while a render is running, true only if activity.allowRenderWhenRendering()
     * agrees.
     */
    private boolean allowRender() {
        return !rendering || this.activity.allowRenderWhenRendering();
    }

    private boolean executeRender(final boolean isRefresh, final IRenderTypeInfo renderTypeInfo) {
        
        boolean ret = false;
        if (!isActionsForbidden()) {
            synchronized (locker) {
                if (allowRender()) {

                    // Recorded before rendering, so getLatestRenderTypeInfo reflects the newest
                    // accepted request even when it overlaps an earlier one; an initial render
                    // sets it to null.
                    latestRenderTypeInfo = renderTypeInfo;
                    onPreRender(isRefresh, renderTypeInfo);
                    // Set after onPreRender, so the hook still sees the flag as it was before this
                    // render.
                    rendering = true;
                    LogStub.log(new LogEntry(
                            100,
                            this.activity,
                            "Activity get in rendering with (isRefrech=%s) in task %d...",
                            isRefresh,
                            this.activity.getActivity().getTaskId()));

                    final IActivityRenderingExtension.StatusListenerRegisterBase updatorRegister
                            = this.rendable.render(isRefresh, renderTypeInfo);
                    // Runs while the lock is held; the immediate check re-enters the same monitor,
                    // which Java allows, so a render that finished synchronously is cleared before
                    // executeRender returns.
                    registerRefreshingStatusUpdator(updatorRegister, isRefresh, renderTypeInfo);
                    ret = true;
                }
            }
        }

        return ret;
    }
    
    protected void onPreRender(boolean isRefresh, IRenderTypeInfo renderTypeInfo) { }

    protected void onRenderCompleted(boolean isRefresh, IRenderTypeInfo renderTypeInfo) { }

    private void registerRefreshingStatusUpdator(
            final IActivityRenderingExtension.StatusListenerRegisterBase updatorRegister,
            final boolean isRefresh,
            final IRenderTypeInfo renderTypeInfo) {

        if (updatorRegister != null) {
            // The listener keeps this register and the render's arguments, so a later status event
            // completes the render it belongs to.
            updatorRegister.getEventRegister().add(activity, new CommonEventListenerBase() {

                @Override
                public void onEvent(Object sender, EventArgs args) {
                    checkClearRefreshing(updatorRegister, isRefresh, renderTypeInfo);
                }
            });
        }

        // This immediate check covers a null register and an operation that already finished
        // before the listener was attached.
        checkClearRefreshing(updatorRegister, isRefresh, renderTypeInfo);
    }

    private void checkClearRefreshing(
            IActivityRenderingExtension.StatusListenerRegisterBase updatorRegister,
            boolean isRefresh,
            IRenderTypeInfo renderTypeInfo) {

        if (!isActionsForbidden()) {
            synchronized (locker) {
                // statusUpdated makes completion happen once per register: if the immediate check
                // and a later event both see the operation finished, the first sets statusUpdated
                // to true and the second skips. A null register completes at once.
                if (updatorRegister == null
                        || (!updatorRegister.isStatusUpdated() && updatorRegister.isOperationFinished())) {
                    
                    this.rendering = false;
                    if (updatorRegister != null) {
                        updatorRegister.setStatusUpdated(true);
                    }
                    
                    onRenderCompleted(isRefresh, renderTypeInfo);
                    LogStub.log(new LogEntry(
                            100,
                            this.activity,
                            "Activity refreshing finished in task %d...",
                            this.activity.getActivity().getTaskId()));
                }
            }
        }
    }

    /**
     * Read without the lock, so a caller may see a value that is about to change.
     */
    public boolean isRendering() {
        return this.rendering;
    }

    public IRenderTypeInfo getLatestRenderTypeInfo() {
        return this.latestRenderTypeInfo;
    }
}
