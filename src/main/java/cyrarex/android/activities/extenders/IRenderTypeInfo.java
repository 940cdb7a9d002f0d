/*
 * Marker type for render type information passed through render events and refresh.
 */
package cyrarex.android.activities.extenders;

public abstract interface IRenderTypeInfo {

}
