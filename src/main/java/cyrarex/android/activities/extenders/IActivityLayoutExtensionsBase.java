package cyrarex.android.activities.extenders;

/**
 * Layout resource id and pattern layout info of an activity. getLayoutResId returns an Integer, so
 * it may be null.
 */
public abstract interface IActivityLayoutExtensionsBase {
    /**
     * check if pattern-layout-info may be reused
     */
    abstract boolean allowReusePatternLayoutInfo();

    /**
     * create Pattern-Layout-Info
     */
    abstract IPatternLayoutInfo createPatternLayoutInfo();

    /**
     * get layout resource id
     *
     * @return resource id
     */
    abstract Integer getLayoutResId();

    /**
     * get pattern layout info
     */
    abstract IPatternLayoutInfo getPatternLayoutInfo();
}
