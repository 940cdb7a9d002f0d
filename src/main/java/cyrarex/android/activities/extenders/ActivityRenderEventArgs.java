package cyrarex.android.activities.extenders;

import cyrarex.android.utilities.event.EventArgs;

/**
 * Arguments for the pre-render and render-completed events: whether this render is a refresh, plus
 * the render type info.
 */
public class ActivityRenderEventArgs
        extends EventArgs {

    /**
     * Backing field
     */
    private boolean isRefresh;
    /**
     * Backing field
     */
    private IRenderTypeInfo renderTypeInfo;

    /**
     * Default constructor
     *
     * @param isRefresh
     * @param renderTypeInfo
     */
    public ActivityRenderEventArgs(boolean isRefresh , IRenderTypeInfo renderTypeInfo) {
        this.isRefresh = isRefresh;
        // Nothing here checks renderTypeInfo, so it may be null.
        this.renderTypeInfo = renderTypeInfo;
    }

    /**
     * @return the isRefresh
     */
    public final boolean isRefresh() {
        return this.isRefresh;
    }

    /**
     * @return the renderTypeInfo
     */
    public final IRenderTypeInfo getRenderTypeInfo() {
        return this.renderTypeInfo;
    }
}
