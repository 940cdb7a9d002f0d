/*
 * Orders listeners for firing: higher values run first, and the default is zero.
 */
package cyrarex.android.utilities.event;

public interface IEventPrioritizer {
    public static final  int EVENT_PRIORITY_DEFAULT = 0;
    int getPriority();
}
