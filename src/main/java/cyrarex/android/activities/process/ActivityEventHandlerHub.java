/*
 * Keyed event hub for an activity's layout, configuration, menu, dialog, result and other
 * lifecycle events, built on EventHandlerHub. The string constants name the events that callers
 * such as ActivityBehaviorPool subscribe to and fire. The context-menu key gets a handler built
 * with an identifier comparator, and every other key uses the base hub's handler. fireCreating
 * chains the pre-layout event, the processor's layout step and the post-layout event, and skips
 * all of them while the activity is finishing. A configuration change swaps the processor's cached
 * configuration and fires both the old and the new value.
 */
package cyrarex.android.activities.process;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import cyrarex.android.activities.extenders.ContextMenuBuildEventArgs;
import cyrarex.android.activities.extenders.ContextMenuItemBuilderListenerBase;
import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.activities.extenders.IActivityExtenderWithPatternLayout;
import cyrarex.android.activities.extenders.IPatternLayoutInfo;
import cyrarex.android.utilities.event.ChangingEventArgs;
import cyrarex.android.utilities.event.EventHandler;
import cyrarex.android.utilities.event.EventHandlerHub;
import cyrarex.android.utilities.event.StateEventArgs;
import cyrarex.android.utilities.log.LogEntry;
import cyrarex.android.utilities.log.LogStub;

class ActivityEventHandlerHub<TPatternLayout extends IPatternLayoutInfo>
		extends EventHandlerHub<IActivityExtender> {
	/**
	 * Each constant is the event name passed to createEventHandler and fireEvent, so distinct
	 * events need distinct strings.
	 */
	public static final String EVENT_KEY_PRE_CREATE = "preCreate";
	public static final String EVENT_KEY_PRE_RENDER = "preRender";
	public static final String EVENT_KEY_PRE_APPLY_LAYOUT = "preApplyLayout";
	public static final String EVENT_KEY_POST_APPLY_LAYOUT = "postApplyLayout";
	public static final String EVENT_KEY_CONFIGURATION_CHANGED = "configurationChanged";
	public static final String EVENT_KEY_BUILD_MENU = "buildMenu";
	public static final String EVENT_KEY_RENDER_COMPLETED = "renderCompleted";
	public static final String EVENT_KEY_START = "start";
	public static final String EVENT_KEY_RESUME = "resume";
	public static final String EVENT_KEY_PAUSE = "pause";
	public static final String EVENT_KEY_STOP = "stop";
	public static final String EVENT_KEY_RESTART = "restart";
	public static final String EVENT_KEY_DESTROY = "destroy";
	public static final String EVENT_KEY_FINISH = "finish";
	public static final String EVENT_KEY_SAVE_INSTANCE_STATE = "saveInstanceState";
	public static final String EVENT_KEY_RESTORE_INSTANCE_STATE = "restoreInstanceState";
	public static final String EVENT_KEY_DIALOG_BEHAVIOR = "dialogBehavior";
	public static final String EVENT_KEY_ACTIVITY_RESULT = "activityResult";
	public static final String EVENT_KEY_DISPATCH_KEY = "dispatchKey";
	public static final String EVENT_KEY_BUILD_CONTEXT_MENU = "buildContextMenu";

	private final IActivityExtenderWithPatternLayout<TPatternLayout> activity;
	private final ActivityProcessor<TPatternLayout> processor;

	public ActivityEventHandlerHub(
			final IActivityExtenderWithPatternLayout<TPatternLayout> activity,
			final ActivityProcessor<TPatternLayout> processor) {
		// Passes the activity for both leading base arguments, along with the main-looper
		// provider.
		super(activity, activity,
				EventHandler.mainLooperProvider);
		this.activity = activity;
		this.processor = processor;
	}

	@Override
	protected EventHandler<IActivityExtender, ContextMenuBuildEventArgs, ContextMenuItemBuilderListenerBase> createEventHandler(
			final Object owner, final String event) {
		final EventHandler<IActivityExtender, ContextMenuBuildEventArgs, ContextMenuItemBuilderListenerBase> ret;
		// TextUtils.equals tolerates a null event name. Only the context-menu key gets a handler
		// built with ContextMenuItemBuilderListenerBase.IdentifierComparator.
		if (TextUtils.equals(event, ActivityEventHandlerHub.EVENT_KEY_BUILD_CONTEXT_MENU)) {
			ret = new EventHandler<IActivityExtender, ContextMenuBuildEventArgs, ContextMenuItemBuilderListenerBase>(
					owner, event, getDefaultLooperProvider(),
					new ContextMenuItemBuilderListenerBase.IdentifierComparator());
		} else {
			ret = super.createEventHandler(owner, event);
		}
		return ret;
	}

	/**
	 * Order matters: pre-layout listeners run before the processor applies the layout, and
	 * post-layout listeners run after it. Each fire method checks isFinishing again, so a
	 * pre-layout listener that finishes the activity still lets the layout run but suppresses the
	 * post-layout event.
	 */
	public void fireCreating(final Bundle savedInstanceState) {
		if (!this.activity.getActivity().isFinishing()) {
			firePreApplyLayout(savedInstanceState);
			this.processor.applyLayout();
			firePostApplyLayout(savedInstanceState);
		}
	}

	public void firePreApplyLayout(final Bundle savedInstanceState) {
		if (!this.activity.getActivity().isFinishing()) {
			fireEvent(ActivityEventHandlerHub.EVENT_KEY_PRE_APPLY_LAYOUT,
					new StateEventArgs<Bundle>(savedInstanceState));
		}
	}

	public void firePostApplyLayout(final Bundle savedInstanceState) {
		if (!this.activity.getActivity().isFinishing()) {
			fireEvent(ActivityEventHandlerHub.EVENT_KEY_POST_APPLY_LAYOUT,
					new StateEventArgs<Bundle>(savedInstanceState));
		}
	}

	public void fireConfigurationChanged(final Configuration newConfig) {
		// The old value must be read before the update; otherwise the args would carry the new
		// configuration twice and listeners could not see what changed.
		final Configuration oldConfig = this.processor
				.getCachedConfiguration();
		this.processor.updateCachedConfiguration(newConfig);
		LogStub.log(new LogEntry(100, this.activity,
				"Configuration changed from \"%s\" to \"%s\" in task %d.",
				oldConfig, newConfig, this.activity.getActivity().getTaskId()));
		fireEvent(ActivityEventHandlerHub.EVENT_KEY_CONFIGURATION_CHANGED,
				new ChangingEventArgs<Configuration>(oldConfig, newConfig));
	}
}
