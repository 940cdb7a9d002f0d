/*
 * Single-method contract, produced by IPatternLayoutInfo.createLayoutFiller, for applying a
 * layout.
 */
package cyrarex.android.activities.extenders;

public abstract interface IActivityLayoutFiller {
    abstract void applyLayout();
}
