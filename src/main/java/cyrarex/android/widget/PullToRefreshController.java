/*
 * Turns overscroll at either end of a scrollable content view into a pull on a head or tail view,
 * each end handled by an inner ShrinkingViewController. After activate subscribes to the content's
 * scroll events, each scroll start resets both ends. Each non-fling scroll step feeds the
 * difference between requested and adjusted offsets into the matching end's pull. A fling is
 * cancelled while either end holds a pull, and the end of scrolling releases it. Scrolling back
 * first shrinks an active pull. While an end's view is shrinking, the content's size is frozen
 * toward that end.
 */
package cyrarex.android.widget;

import android.view.View;

import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.dispose.IAutoDisposeHost;
import cyrarex.android.utilities.event.CancellableEventArgs;
import cyrarex.android.utilities.event.EventArgs;
import cyrarex.android.utilities.event.EventListenerBase;

public class PullToRefreshController {
    /**
     * Owner passed with every listener registration, both here and on the head and tail views.
     */
    private IAutoDisposeHost host;

    private IScrollListener content;

    private ShrinkingViewController head;
    private ShrinkingViewController tail;

    public PullToRefreshController(IAutoDisposeHost host, IScrollListener content, IShrinkingView headView,
                    IShrinkingView tailView) {
        ExceptionUtil.assertArgumentNotNull(host, "host");
        ExceptionUtil.assertArgumentNotNull(content, "content");

        this.host = host;
        this.content = content;

        // Each controller subscribes to its view's shrinking events at once, independent of
        // activate.
        head = new ShrinkingViewController(headView);
        tail = new ShrinkingViewController(tailView);
    }

    /**
     * Tracks one end's pull: alive says whether the view accepted this gesture, and sumDiff is the
     * pulled distance, which never goes below zero.
     */
    private class ShrinkingViewController {
        private final EventListenerBase<View, EventArgs> listenerShrinkingStarted = new EventListenerBase<View, EventArgs>() {
            @Override
            public void onEvent(View sender, EventArgs args) {
                // The stop listener unfreezes only if the frozen direction is still this end's, so
                // a freeze set by the other end stays in place.
                content.freezeSize(getCorrespondingMarinDirection());
            }
        };

        private final EventListenerBase<View, EventArgs> listenerShrinkingStopped = new EventListenerBase<View, EventArgs>() {
            @Override
            public void onEvent(View sender, EventArgs args) {
                if (content.getFrozenMarinDirection() == getCorrespondingMarinDirection())
                    content.unfreezeSize();
            }
        };

        private IShrinkingView view;

        private boolean alive;
        private int sumDiff;

        /**
         * Compares with the tail field, so it is only meaningful once the constructor has assigned
         * both controllers.
         */
        private IScrollListener.FrozenMarinDirection getCorrespondingMarinDirection() {
            return this == tail ? IScrollListener.FrozenMarinDirection.UPPER
                            : IScrollListener.FrozenMarinDirection.LOWER;
        }

        public ShrinkingViewController(IShrinkingView view) {
            this.view = view;

            if (this.view != null) {
                this.view.forShrinkingStarted().add(host, listenerShrinkingStarted);
                this.view.forShrinkingStopped().add(host, listenerShrinkingStopped);
            }
        }

        /**
         * Clears the pull and asks the view whether it can take part; with no view it returns
         * false.
         */
        public boolean onStartScrolling() {
            if (view != null) {
                sumDiff = 0;
                alive = view.reset();
            }

            return alive;
        }

        public Integer onScrolling(int offset, int diff, IScrollListener.FrozenMarinDirection marginDirection) {
            /*
             * Return the advised offset based on current state.
             */
            Integer ret = null;

            // Ignored while the content is frozen toward the other end. offset and diff arrive in
            // this end's sign, where a positive diff means pulling further.
            if (view != null && alive && (marginDirection == null || marginDirection == getCorrespondingMarinDirection())) {
                int origin = sumDiff;
                if (diff > 0) {
                    sumDiff += diff;
                }
                else if (offset < 0 && sumDiff > 0) {
                    sumDiff += offset;

                    ret = 0;

                    // Overshoot passes to the content: with sumDiff 5 and offset -15, sumDiff
                    // reaches -10, the advice becomes -10 and the pull resets to 0.
                    if (sumDiff <= 0) {
                        ret += sumDiff;

                        sumDiff = 0;
                    }
                }

                // Tells the view only when the pulled distance actually changed.
                if (origin != sumDiff && (origin > 0 || sumDiff > 0))
                    view.updateScrollingOffset(sumDiff);
            }

            return ret;
        }

        /**
         * True cancels the fling while a pull is held.
         */
        public boolean onStartingFling() {
            return view != null && alive && sumDiff > 0;
        }

        public void onStopScrolling() {
            if (view != null && alive && sumDiff > 0) {
                // Marks this end spent until the next onStartScrolling; a gesture that ends with
                // no pull leaves it alive.
                alive = false;
                sumDiff = 0;

                view.release();
            }
        }
    }

    private EventListenerBase<View, CancellableEventArgs> onStartingScrollListener = new EventListenerBase<View, CancellableEventArgs>() {
        @Override
        public void onEvent(View sender, CancellableEventArgs e) {
            head.onStartScrolling();
            tail.onStartScrolling();
        }
    };

    private EventListenerBase<View, ScrollingEventArgs> onScrollingListener = new EventListenerBase<View, ScrollingEventArgs>() {
        @Override
        public void onEvent(View sender, ScrollingEventArgs e) {
            // Fling steps are ignored; only direct drags build or shrink a pull.
            if (!e.isInFling()) {
                int offset = e.getOffset();
                // Offset 30 adjusted to 10 gives diff 20.
                int diff = offset - e.getAdjustedOffset();

                IScrollListener.FrozenMarinDirection marginDirection = content.getFrozenMarinDirection();

                // The head gets negated values so both ends count a pull as positive. Its advice
                // is negated back below and takes precedence over the tail's.
                Integer adviceHeader = head.onScrolling(-offset, -diff, marginDirection);
                Integer adviceTail = tail.onScrolling(offset, diff, marginDirection);

                if (adviceHeader != null)
                    e.setAdvicedNewOffset(-adviceHeader);
                else if (adviceTail != null)
                    e.setAdvicedNewOffset(adviceTail);
            }
        }
    };

    private EventListenerBase<View, CancellableEventArgs> onStartingFlingListener = new EventListenerBase<View, CancellableEventArgs>() {
        @Override
        public void onEvent(View sender, CancellableEventArgs e) {
            e.setCancelled(head.onStartingFling() || tail.onStartingFling());
        }
    };

    private EventListenerBase<View, EventArgs> onScrollFinishedListener = new EventListenerBase<View, EventArgs>() {
        @Override
        public void onEvent(View sender, EventArgs args) {
            head.onStopScrolling();
            tail.onStopScrolling();
        }
    };

    /**
     * Subscribes the four scroll listeners with host as owner; deactivate removes them in reverse
     * order.
     */
    public void activate() {
        content.forStartingScroll().add(host, onStartingScrollListener);
        content.forScrolling().add(host, onScrollingListener);
        content.forStartingFling().add(host, onStartingFlingListener);
        content.forScrollFinished().add(host, onScrollFinishedListener);
    }

    public void deactivate() {
        content.forScrollFinished().remove(onScrollFinishedListener);
        content.forStartingFling().remove(onStartingFlingListener);
        content.forScrolling().remove(onScrollingListener);
        content.forStartingScroll().remove(onStartingScrollListener);
    }
}
