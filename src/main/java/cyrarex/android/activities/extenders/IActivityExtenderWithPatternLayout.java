/*
 * Activity extender whose layout methods return one specific pattern layout info type.
 */
package cyrarex.android.activities.extenders;

public abstract interface IActivityExtenderWithPatternLayout
        <TPatternLayout extends IPatternLayoutInfo>
        extends IActivityExtender, IActivityLayoutExtensions<TPatternLayout> {
}
