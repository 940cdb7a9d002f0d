/*
 * Contract for a scrollable view that publishes scroll lifecycle events and can freeze its size
 * toward one margin. forStartingScroll and forStartingFling carry cancellable arguments, and
 * forScrolling reports offsets through ScrollingEventArgs.
 */
package cyrarex.android.widget;

import android.view.View;

import cyrarex.android.utilities.event.CancellableEventArgs;
import cyrarex.android.utilities.event.EventArgs;
import cyrarex.android.utilities.event.EventListenerBase;
import cyrarex.android.utilities.event.EventListenerRegister;

public interface IScrollListener {
    /**
     * The margin a frozen size is anchored to; PullToRefreshController maps its head to LOWER and
     * its tail to UPPER.
     */
    public enum FrozenMarinDirection {
        LOWER,
        UPPER
    }

    boolean isSizeFrozen();

    void freezeSize(FrozenMarinDirection marinDirection);

    void unfreezeSize();

    FrozenMarinDirection getFrozenMarinDirection();

    EventListenerRegister<View, EventArgs, EventListenerBase<View, EventArgs>> forScrollFinished();

    EventListenerRegister<View, ScrollingEventArgs, EventListenerBase<View, ScrollingEventArgs>> forScrolling();

    EventListenerRegister<View, CancellableEventArgs, EventListenerBase<View, CancellableEventArgs>> forStartingScroll();

    EventListenerRegister<View, CancellableEventArgs, EventListenerBase<View, CancellableEventArgs>> forStartingFling();
}
