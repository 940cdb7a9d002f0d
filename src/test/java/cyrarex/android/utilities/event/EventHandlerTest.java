/*
 * Tests EventHandler dispatch. Listeners on one handler run from highest to lowest getPriority. A
 * listener flagged with setRequiresInterrupt stops the ones below it. terminateCurrentExecution on
 * the args ends the firing even after those args went through another handler. It also drives
 * BaseActivity under Robolectric to check two things: a cancelling finish listener keeps the
 * header's back button from finishing, and destroying an activity drops the listeners it hosts.
 * Every firing goes through fire, which clears the shared calls log first.
 */
package cyrarex.android.utilities.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.employee.sfpm.AppTestBase;
import com.employee.sfpm.R;
import com.pelretor.ShangOA.BaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import cyrarex.android.activities.extenders.ActivityCancellableEventListenerBase;
import cyrarex.android.activities.extenders.IActivityExtender;

public class EventHandlerTest extends AppTestBase {

	/**
	 * Names of the listeners in the order they ran. fire clears it, so each assertion sees a
	 * single firing.
	 */
	private final List<String> calls = new ArrayList<String>();

	/**
	 * Builds a listener that logs its name under the given priority. Priorities 5, 0 and -3 give
	 * the order [high, mid, low].
	 */
	private EventListenerBase<Object, EventArgs> listener(final String name, final int priority) {
		return new EventListenerBase<Object, EventArgs>() {
			@Override
			public int getPriority() {
				return priority;
			}

			@Override
			public void onEvent(Object sender, EventArgs args) {
				calls.add(name);
			}
		};
	}

	private void fire(EventHandler<Object, EventArgs, EventListenerBase<Object, EventArgs>> handler) {
		calls.clear();
		// Fires with SimulateCurrentThreadLooperProviderForEvent. The assertions read calls right
		// after fireEvent returns, so they rely on the listeners having run by then.
		handler.fireEvent(this, new EventArgs(), EventHandler.SimulateCurrentThreadLooperProviderForEvent.instance);
	}

	@Test
	public void listenersRunByPriorityAndAnInterruptStopsTheLowerOnes() {
		EventHandler<Object, EventArgs, EventListenerBase<Object, EventArgs>> handler =
				new EventHandler<Object, EventArgs, EventListenerBase<Object, EventArgs>>(this, "e", null);
		// Listeners are added lowest first, so the [high, mid, low] result shows that priority
		// decides the order, not insertion.
		handler.addListener(null, listener("low", -3));
		handler.addListener(null, listener("mid", 0));
		EventListenerBase<Object, EventArgs> high = listener("high", 5);
		handler.addListener(null, high);
		fire(handler);
		assertEquals("[high, mid, low]", calls.toString());

		// The flag is set after high was added, yet the next firing honours it: mid and low no
		// longer run.
		high.setRequiresInterrupt(true);
		fire(handler);
		assertEquals("[high]", calls.toString());

		// A listener that fires the same args in another event can still end its own firing.
		final EventHandler<Object, EventArgs, EventListenerBase<Object, EventArgs>> inner =
				new EventHandler<Object, EventArgs, EventListenerBase<Object, EventArgs>>(this, "inner", null);
		inner.addListener(null, listener("inner", 0));
		EventHandler<Object, EventArgs, EventListenerBase<Object, EventArgs>> outer =
				new EventHandler<Object, EventArgs, EventListenerBase<Object, EventArgs>>(this, "outer", null);
		outer.addListener(null, new EventListenerBase<Object, EventArgs>() {
			@Override
			public void onEvent(Object sender, EventArgs args) {
				// inner logs "inner" through the same args. terminateCurrentExecution on them then
				// keeps "after" (priority -1) from running in outer, leaving only [inner].
				inner.fireEvent(sender, args, EventHandler.SimulateCurrentThreadLooperProviderForEvent.instance);
				args.terminateCurrentExecution();
			}
		});
		outer.addListener(null, listener("after", -1));
		fire(outer);
		assertEquals("[inner]", calls.toString());
	}

	@Test
	public void aFinishListenerCanVetoTheBackNavigationAndDestroyDropsTheActivitysListeners() throws Exception {
		ActivityController<BaseActivity> first = Robolectric.buildActivity(BaseActivity.class).setup();
		BaseActivity second = Robolectric.buildActivity(BaseActivity.class).setup().get();
		BaseActivity activity = first.get();
		ActivityCancellableEventListenerBase veto = new ActivityCancellableEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender sender, CancellableEventArgs args) {
				args.setCancelled(true);
			}
		};
		// The pattern header's back navigation finishes the activity, unless a listener vetoes.
		activity.forFinish().add(activity, veto);
		click(activity, R.id.pattern_header_left);
		assertFalse(activity.isFinishing());
		// With the veto removed, nothing cancels, so the next tap finishes the activity.
		activity.forFinish().remove(veto);
		click(activity, R.id.pattern_header_left);
		assertTrue(activity.isFinishing());

		// Listeners hosted by an activity go when it is destroyed (on the operation center's thread).
		EventHandler<Object, EventArgs, EventListenerBase<Object, EventArgs>> shared =
				new EventHandler<Object, EventArgs, EventListenerBase<Object, EventArgs>>(this, "shared", null);
		shared.addListener(activity, listener("first", 0));
		shared.addListener(second, listener("second", 0));
		// Only first is destroyed. second stays alive, so its listener must keep being called.
		first.pause().stop().destroy();
		long end = System.currentTimeMillis() + 5000;
		fire(shared);
		// The removal runs on another thread, so the test fires again every 10 ms until "first" is
		// gone or 5 seconds pass. The final assertion fails if it never goes.
		while (calls.contains("first") && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			fire(shared);
		}
		assertEquals("[second]", calls.toString());
	}
}
