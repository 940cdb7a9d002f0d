/*
 * Describes a layout pattern bound to a target activity extender, which creates a filler from a
 * layout resource id and the previous layout info.
 */
package cyrarex.android.activities.extenders;

public abstract interface IPatternLayoutInfo {

    abstract IActivityLayoutFiller createLayoutFiller(Integer layoutResId , IPatternLayoutInfo preLayoutInfo);

    abstract IActivityExtender getTargetActivity();

    abstract void setTargetActivity(IActivityExtender winfo);
}
