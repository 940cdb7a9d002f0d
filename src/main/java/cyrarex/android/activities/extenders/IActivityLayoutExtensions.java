/*
 * Narrows the return types of the base layout methods to the single pattern layout type
 * TPatternLayout.
 */
package cyrarex.android.activities.extenders;

public abstract interface IActivityLayoutExtensions
        <TPatternLayout extends IPatternLayoutInfo> extends IActivityLayoutExtensionsBase {

    @Override
    abstract TPatternLayout createPatternLayoutInfo();

    @Override
    abstract TPatternLayout getPatternLayoutInfo();
}
