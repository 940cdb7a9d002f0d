/*
 * Contract for a view driven by PullToRefreshController. reset at the start of a scroll reports
 * whether the view takes part, updateScrollingOffset receives the pulled distance, and release
 * ends a pull.
 */
package cyrarex.android.widget;

import android.view.View;

import cyrarex.android.utilities.event.EventArgs;
import cyrarex.android.utilities.event.EventListenerBase;
import cyrarex.android.utilities.event.EventListenerRegister;

public interface IShrinkingView {
    EventListenerRegister<View, EventArgs, EventListenerBase<View, EventArgs>> forShrinkingStarted();
    EventListenerRegister<View, EventArgs, EventListenerBase<View, EventArgs>> forShrinkingStopped();

    boolean isInShrinking();

    boolean reset();

    void updateScrollingOffset(int offset);

    void release();
}
