/*
 * Rendering contract: the current rendering state, whether rendering may start again while
 * rendering, the latest render type info, and a refresh request returning a boolean.
 */
package cyrarex.android.activities.extenders;

public abstract interface IRenderingExtension {

    public abstract boolean allowRenderWhenRendering();

    public abstract IRenderTypeInfo getLatestRenderTypeInfo();

    public abstract boolean isRendering();

    /**
     * @param info render type or other information
     */
    public abstract boolean refresh(IRenderTypeInfo info);


}
