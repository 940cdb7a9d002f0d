/*
 * Routes an activity's dialog, child-result, options-menu and context-menu callbacks through one
 * ActivityEventHandlerHub. Each register method adds a listener under a fixed event key, tied to a
 * dispose host. The matching pickup, prepare, handle or fire method wraps the callback's arguments
 * in an args object and fires that key, so listeners can read or fill the args. Registering or
 * deregistering an options-menu builder sets a flag that makes the next firePrepareOptionsMenu
 * clear and rebuild the menu. Menu and context-menu listener changes and firing are guarded by the
 * pool's own monitor.
 */
package cyrarex.android.activities.process;

import android.app.Dialog;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;

import cyrarex.android.activities.extenders.ActivityResultHandlerArgs;
import cyrarex.android.activities.extenders.ActivityResultHandlerListenerBase;
import cyrarex.android.activities.extenders.ContextMenuBuildEventArgs;
import cyrarex.android.activities.extenders.ContextMenuItemBuilderListenerBase;
import cyrarex.android.activities.extenders.DialogBehaviorArgs;
import cyrarex.android.activities.extenders.DialogBehaviorListenerBase;
import cyrarex.android.activities.extenders.IActivityExtenderWithPatternLayout;
import cyrarex.android.activities.extenders.IPatternLayoutInfo;
import cyrarex.android.activities.extenders.MenuItemBuilderListenerBase;
import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.dispose.IAutoDisposeHost;
import cyrarex.android.utilities.event.StateEventArgs;
import cyrarex.android.utilities.log.LogEntry;
import cyrarex.android.utilities.log.LogStub;

public class ActivityBehaviorPool<TPatternLayout extends IPatternLayoutInfo> {
	public ActivityBehaviorPool(
			final IActivityExtenderWithPatternLayout<TPatternLayout> activity,
			final ActivityEventHandlerHub<TPatternLayout> eventHub) {
		this.activity = activity;
		this.eventHub = eventHub;
	}

	public void registerDialogBehavior(
			final IAutoDisposeHost host,
			final DialogBehaviorListenerBase creator) {
		// Drops any dialog the activity has already cached for this id, so the next show of that
		// id has to go through the newly registered creator instead of reusing an older instance.
		activity.getActivity().removeDialog(creator.getDialogId());
		this.eventHub.addListenerToEvent(
				ActivityEventHandlerHub.EVENT_KEY_DIALOG_BEHAVIOR, host,
				creator);
	}

	public void deregisterDialogBehavior(final DialogBehaviorListenerBase creator) {
		this.eventHub.removeListenerFromEvent(
				ActivityEventHandlerHub.EVENT_KEY_DIALOG_BEHAVIOR, creator);
	}

	/**
	 * The args carry only the id; the returned dialog is whatever the dialog-behavior listeners
	 * left in the args after firing.
	 */
	public Dialog pickupDialog(final int id) {
		LogStub.log(new LogEntry(100, this.activity,
				"Preparing dialog of \"%d\" in task %d...", id,
				this.activity.getActivity().getTaskId()));
		final DialogBehaviorArgs args = new DialogBehaviorArgs(id);
		this.eventHub.fireEvent(
				ActivityEventHandlerHub.EVENT_KEY_DIALOG_BEHAVIOR, args);
		final Dialog ret = args.getDialog();
		return ret;
	}

	private final IActivityExtenderWithPatternLayout<TPatternLayout> activity;
	private final ActivityEventHandlerHub<TPatternLayout> eventHub;

	/**
	 * Uses the same event key as pickupDialog, but these args also carry the existing dialog
	 * instance alongside the id.
	 */
	public void prepareDialog(final int id, final Dialog dialog) {
		LogStub.log(new LogEntry(100, this.activity,
				"Showing dialog (%s) with id: \"%d\" in task %d...", dialog, id,
				this.activity.getActivity().getTaskId()));
		final DialogBehaviorArgs args = new DialogBehaviorArgs(id, dialog);
		this.eventHub.fireEvent(
				ActivityEventHandlerHub.EVENT_KEY_DIALOG_BEHAVIOR, args);
	}

	public void registerResultHandler(final IAutoDisposeHost host,
			final ActivityResultHandlerListenerBase resultHandler) {
		this.eventHub.addListenerToEvent(
				ActivityEventHandlerHub.EVENT_KEY_ACTIVITY_RESULT, host,
				resultHandler);
	}

	public void deregisterResultHandler(final ActivityResultHandlerListenerBase resultHandler) {
		this.eventHub.removeListenerFromEvent(
				ActivityEventHandlerHub.EVENT_KEY_ACTIVITY_RESULT,
				resultHandler);
	}

	/**
	 * Every handler registered for the activity-result key receives the same args object holding
	 * the request code, result code and intent.
	 */
	public void handleActivityResult(
			final int requestCode,
			final int resultCode,
			final Intent data) {
		LogStub.log(new LogEntry(
				100,
				this.activity,
				"Child activity returned result code \"%d\" with data \"%s\" for request code \"%d\" in task %d...",
				resultCode, data, requestCode, this.activity.getActivity()
						.getTaskId()));
		final ActivityResultHandlerArgs args = new ActivityResultHandlerArgs(
				requestCode, resultCode, data);
		this.eventHub.fireEvent(
				ActivityEventHandlerHub.EVENT_KEY_ACTIVITY_RESULT, args);
	}

	/**
	 * A null builder is rejected before anything changes. After adding it, the flag is set so the
	 * next prepare rebuilds the menu with the new builder included.
	 */
	public void registerOptionMenuItemBuilder(
			final IAutoDisposeHost host,
			final MenuItemBuilderListenerBase<Menu, StateEventArgs<Menu>> menuItemBuilder) {
		ExceptionUtil.assertArgumentNotNull(menuItemBuilder,
				"menuItemBuilder");
		synchronized (this) {
			this.eventHub.addListenerToEvent(
					ActivityEventHandlerHub.EVENT_KEY_BUILD_MENU, host,
					menuItemBuilder);
			this.requiresMenuCleanup = true;
		}
	}

	/**
	 * Set by each options-builder register or deregister, and cleared only in
	 * firePrepareOptionsMenu after a rebuild; always read and written under the pool's monitor.
	 */
	private boolean requiresMenuCleanup;

	/**
	 * A null builder is silently ignored here, unlike registration, which rejects it.
	 */
	public void deregisterOptionsMenuItemBuilder(
			final MenuItemBuilderListenerBase<Menu, StateEventArgs<Menu>> menuItemBuilder) {
		if (menuItemBuilder != null) {
			synchronized (this) {
				this.eventHub.removeListenerFromEvent(
						ActivityEventHandlerHub.EVENT_KEY_BUILD_MENU,
						menuItemBuilder);
				this.requiresMenuCleanup = true;
			}
		}
	}

	/**
	 * Example: a builder is deregistered, so the flag is true; the next call clears the menu, so
	 * items from the removed builder do not remain, then rebuilds it once and resets the flag.
	 * Later calls leave the menu alone until the builder set changes again.
	 */
	public void firePrepareOptionsMenu(final Menu menu) {
		if (menu == null) {
			return;
		}
		synchronized (this) {
			if (this.requiresMenuCleanup) {
				menu.clear();
				// Rebuilds through the activity's own options-menu creation callback rather than
				// firing the build event directly.
				this.activity.getActivity().onCreateOptionsMenu(menu);
				this.requiresMenuCleanup = false;
			}
		}
	}

	/**
	 * Unlike firePrepareOptionsMenu, a null menu is not filtered here and is passed on to the
	 * builders inside the args.
	 */
	public void fireCreateOptionsMenu(final Menu menu) {
		synchronized (this) {
			final StateEventArgs<Menu> args = new StateEventArgs<Menu>(menu);
			this.eventHub.fireEvent(
					ActivityEventHandlerHub.EVENT_KEY_BUILD_MENU, args);
		}
	}

	public void registerContextMenuItemBuilder(
			final IAutoDisposeHost host,
			final ContextMenuItemBuilderListenerBase menuItemBuilder) {
		ExceptionUtil.assertArgumentNotNull(menuItemBuilder,
				"menuItemBuilder");
		synchronized (this) {
			this.eventHub
					.addListenerToEvent(
							ActivityEventHandlerHub.EVENT_KEY_BUILD_CONTEXT_MENU,
							host, menuItemBuilder);
		}
		// If the builder has no target view, it defaults to the window's decor view. This part
		// runs outside the synchronized block.
		if (menuItemBuilder.getTarget() == null) {
			menuItemBuilder.setTarget(this.activity.getActivity().getWindow()
					.getDecorView());
		}
		// Captured before registerForContextMenu, because Android's context-menu registration
		// makes the view long-clickable. In click-show mode the original setting is restored after
		// wannaClickShow.
		final boolean longClickable = menuItemBuilder.getTarget()
				.isLongClickable();
		this.activity.getActivity().registerForContextMenu(
				menuItemBuilder.getTarget());
		if (menuItemBuilder.isClickShow()) {
			menuItemBuilder.wannaClickShow();
			menuItemBuilder.getTarget().setLongClickable(longClickable);
		}
	}

	/**
	 * Only removes the listener; a null builder is ignored.
	 */
	public void deregisterContextMenuItemBuilder(
			final ContextMenuItemBuilderListenerBase menuItemBuilder) {
		if (menuItemBuilder != null) {
			synchronized (this) {
				this.eventHub
						.removeListenerFromEvent(
								ActivityEventHandlerHub.EVENT_KEY_BUILD_CONTEXT_MENU,
								menuItemBuilder);
			}
		}
	}

	/**
	 * Bundles the view, menu and menu info into one args object and fires it under the pool's
	 * monitor.
	 */
	public void fireCreateContextMenu(final ContextMenu menu, final View v,
			final ContextMenu.ContextMenuInfo menuInfo) {
		synchronized (this) {
			// A plain view's menu has no menu info, so builders may get a null ContextMenuInfo.
			final ContextMenuBuildEventArgs args = new ContextMenuBuildEventArgs(
					v, menu, menuInfo);
			this.eventHub
					.fireEvent(
							ActivityEventHandlerHub.EVENT_KEY_BUILD_CONTEXT_MENU,
							args);
		}
	}
}
