/*
 * Gives an activity one facade over four collaborators that the constructor builds: a processor
 * that holds layout info and instance state, an event hub that fires named events to registered
 * listeners, a behavior pool for dialogs, result handlers and menu builders, and a rendering
 * controller. The activity forwards each lifecycle callback to a fire method, which logs through
 * LogStub and then fires the matching named event. Each for method returns the listener register
 * keyed by the same event name, so the string literals in a fire method and its for method must
 * match. firePreCreate records saved state and configuration before any listener runs, and
 * fireCreating triggers the first render.
 */
package cyrarex.android.activities.process;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import cyrarex.android.activities.extenders.ActivityBundleEventListenerBase;
import cyrarex.android.activities.extenders.ActivityCancellableEventListenerBase;
import cyrarex.android.activities.extenders.ActivityCommonEventListenerBase;
import cyrarex.android.activities.extenders.ActivityConfigurationChangedEventListenerBase;
import cyrarex.android.activities.extenders.ActivityDispatchKeyEventArgs;
import cyrarex.android.activities.extenders.ActivityDispatchKeyEventListenerBase;
import cyrarex.android.activities.extenders.ActivityRenderEventArgs;
import cyrarex.android.activities.extenders.ActivityRenderEventListenerBase;
import cyrarex.android.activities.extenders.ActivityResultHandlerListenerBase;
import cyrarex.android.activities.extenders.ContextMenuItemBuilderListenerBase;
import cyrarex.android.activities.extenders.DialogBehaviorListenerBase;
import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.activities.extenders.IActivityExtenderWithPatternLayout;
import cyrarex.android.activities.extenders.IActivityRenderingExtension;
import cyrarex.android.activities.extenders.IPatternLayoutInfo;
import cyrarex.android.activities.extenders.IRenderTypeInfo;
import cyrarex.android.activities.extenders.MenuItemBuilderListenerBase;
import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.ThreadUtil;
import cyrarex.android.utilities.dispose.IAutoDisposeHost;
import cyrarex.android.utilities.event.CancellableEventArgs;
import cyrarex.android.utilities.event.ChangingEventArgs;
import cyrarex.android.utilities.event.EventArgs;
import cyrarex.android.utilities.event.EventListenerRegister;
import cyrarex.android.utilities.event.StateEventArgs;
import cyrarex.android.utilities.log.LogEntry;
import cyrarex.android.utilities.log.LogStub;

public final class ActivityExtenderBridge<TPatternLayout extends IPatternLayoutInfo> {
	private final ActivityProcessor<TPatternLayout> processor;
	private final ActivityEventHandlerHub<TPatternLayout> eventHub;
	private final ActivityBehaviorPool<TPatternLayout> behaviorPool;
	private final ActivityRenderingController<TPatternLayout> renderingController;
	
	private final IActivityExtenderWithPatternLayout<TPatternLayout> activity;

	public ActivityExtenderBridge(
			IActivityExtenderWithPatternLayout<TPatternLayout> activity, 
			IRendableInternal rendable) {
		ExceptionUtil.assertArgumentNotNull(activity, "activity");
		
		this.activity = activity;
		
		// Construction order follows the dependencies: the hub needs the processor, and both the
		// pool and the rendering controller need the hub.
		this.processor = new ActivityProcessor<TPatternLayout>(activity);
		this.eventHub = new ActivityEventHandlerHub<TPatternLayout>(activity, this.processor);
		this.behaviorPool = new ActivityBehaviorPool<TPatternLayout>(activity, this.eventHub);
		this.renderingController = new ActivityRenderingController<TPatternLayout>(activity, rendable, this.eventHub);
	}

	/**
	 * Runs every predefined process register from the application's global operation center
	 * against this activity. Registrations made there exist only after this call, so it has to
	 * precede the events they listen for.
	 */
	public void initialize() {
		this.processor.registerPreDefinedEvents();
	}

	/**
	 * Each for method hands back the hub's register for one event name, and the matching fire
	 * method uses the same literal, for example "preCreate" here and in firePreCreate; renaming
	 * one side alone leaves listeners that are never called.
	 */
	public EventListenerRegister<IActivityExtender, StateEventArgs<Bundle>, ActivityBundleEventListenerBase> forPreCreate() { 
		return this.eventHub.obtainListenerRegisterForEvent("preCreate"); 
	}
	public EventListenerRegister<IActivityExtender, StateEventArgs<Bundle>, ActivityBundleEventListenerBase> forPreApplyLayout() { 
		return this.eventHub.obtainListenerRegisterForEvent("preApplyLayout"); 
	}
	public EventListenerRegister<IActivityExtender, StateEventArgs<Bundle>, ActivityBundleEventListenerBase> forPostApplyLayout() { 
		return this.eventHub.obtainListenerRegisterForEvent("postApplyLayout"); 
	}
	public EventListenerRegister<IActivityExtender, EventArgs, ActivityCommonEventListenerBase> forRestart() { 
		return this.eventHub.obtainListenerRegisterForEvent("restart"); 
	}
	public EventListenerRegister<IActivityExtender, EventArgs, ActivityCommonEventListenerBase> forStart() { 
		return this.eventHub.obtainListenerRegisterForEvent("start"); 
	}
	public EventListenerRegister<IActivityExtender, EventArgs, ActivityCommonEventListenerBase> forResume() { 
		return this.eventHub.obtainListenerRegisterForEvent("resume"); 
	}
	public EventListenerRegister<IActivityExtender, EventArgs, ActivityCommonEventListenerBase> forPause() { 
		return this.eventHub.obtainListenerRegisterForEvent("pause"); 
	}
	public EventListenerRegister<IActivityExtender, EventArgs, ActivityCommonEventListenerBase> forStop() { 
		return this.eventHub.obtainListenerRegisterForEvent("stop"); 
	}
	public EventListenerRegister<IActivityExtender, EventArgs, ActivityCommonEventListenerBase> forDestroy() { 
		return this.eventHub.obtainListenerRegisterForEvent("destroy"); 
	}
	public EventListenerRegister<IActivityExtender, CancellableEventArgs, ActivityCancellableEventListenerBase> forFinish() { 
		return this.eventHub.obtainListenerRegisterForEvent("finish"); 
	}
	public EventListenerRegister<IActivityExtender, ActivityDispatchKeyEventArgs, ActivityDispatchKeyEventListenerBase> forDispatchKeyEvent() { 
		return this.eventHub.obtainListenerRegisterForEvent("dispatchKey"); 
	}
	public EventListenerRegister<IActivityExtender, ChangingEventArgs<Configuration>, ActivityConfigurationChangedEventListenerBase> forConfigurationChanged() { 
		return this.eventHub.obtainListenerRegisterForEvent("configurationChanged"); 
	}
	public EventListenerRegister<IActivityExtender, StateEventArgs<Bundle>, ActivityBundleEventListenerBase> forSaveInstanceState() { 
		return this.eventHub.obtainListenerRegisterForEvent("saveInstanceState"); 
	}
	public EventListenerRegister<IActivityExtender, StateEventArgs<Bundle>, ActivityBundleEventListenerBase> forRestoreInstanceState() { 
		return this.eventHub.obtainListenerRegisterForEvent("restoreInstanceState"); 
	}
	
	/**
	 * Stores the bundle as the incoming state and caches the current resource configuration before
	 * preCreate listeners run, so they can already read getIncomingInstanceState. On a fresh
	 * launch the bundle is null, and the log then prints null for the hash.
	 */
	public void firePreCreate(Bundle savedInstanceState) {
		this.processor.initialActivityState(savedInstanceState);
		
		LogStub.log(new LogEntry(100, this.activity, "Activity get in creating (with savedInstanceState(%x):\"%s\") in task %d...", 
				savedInstanceState == null ? null : savedInstanceState.hashCode(), 
				savedInstanceState, 
				this.activity.getActivity().getTaskId()));
		
		this.eventHub.fireEvent("preCreate", new StateEventArgs<Bundle>(savedInstanceState));
	}
	/**
	 * The hub's creating step finishes before the initial render, so rendering sees whatever that
	 * step set up.
	 */
	public void fireCreating(Bundle savedInstanceState) {
		this.eventHub.fireCreating(savedInstanceState);
		this.renderingController.initiallyRender();
	}
	public void fireRestart() {
		LogStub.log(new LogEntry(100, this.activity, "Activity get in restarting in task %d...", this.activity.getActivity().getTaskId()));
		
		// Common lifecycle events pass null as their args, so listeners of these events get no
		// args object.
		this.eventHub.fireEvent("restart", null);
	}
	public void fireStart() {
		LogStub.log(new LogEntry(100, this.activity, "Activity get in starting in task %d...", this.activity.getActivity().getTaskId()));
		
		this.eventHub.fireEvent("start", null);
	}
	public void fireResume() {
		LogStub.log(new LogEntry(100, this.activity, "Activity get in resuming in task %d...", this.activity.getActivity().getTaskId()));
		
		this.eventHub.fireEvent("resume", null);
	}
	public void firePause() {
		LogStub.log(new LogEntry(100, this.activity, "Activity get in pausing in task %d...", this.activity.getActivity().getTaskId()));
		
		this.eventHub.fireEvent("pause", null);
	}
	public void fireStop() {
		LogStub.log(new LogEntry(100, this.activity, "Activity get in stopping in task %d...", this.activity.getActivity().getTaskId()));
		
		this.eventHub.fireEvent("stop", null);
	}
	public void fireDestroy() {
		LogStub.log(new LogEntry(100, this.activity, "Activity get in destroying in task %d...", this.activity.getActivity().getTaskId()));
		
		// Destroy listeners run before the host is disposed, so they can still reach what the host
		// owns.
		this.eventHub.fireEvent("destroy", null);
		
		this.activity.disposeHost(false);
	}
	/**
	 * Listeners share one args object and can mark the key event consumed on it; the return value
	 * is whatever consumption state they left there.
	 */
	public Boolean fireDispatchKeyEvent(KeyEvent keyEvent) {
		LogStub.log(new LogEntry(100, this.activity, "Activity get in dispatching key event in task %d...", this.activity.getActivity().getTaskId()));
		
		ActivityDispatchKeyEventArgs args = new ActivityDispatchKeyEventArgs(keyEvent);
		this.eventHub.fireEvent("dispatchKey", args);
		
		return args.isConsumed();
	}
	public void fireConfigurationChanged(Configuration newConfig) {
		// The configuration change goes entirely through the hub's own method rather than the
		// generic fireEvent path.
		this.eventHub.fireConfigurationChanged(newConfig);
	}
	public void fireSaveInstanceState(Bundle outState) {
		// Listeners write into the bundle first, so the log that follows shows its final saved
		// content.
		this.eventHub.fireEvent("saveInstanceState", new StateEventArgs<Bundle>(outState));
		
		LogStub.log(new LogEntry(100, this.activity, "Activity saved instance state (%x:%s) in task %d...",
				outState == null ? null : outState.hashCode(),
				outState, 
				this.activity.getActivity().getTaskId()));
	}
	public void fireRestoreInstanceState(Bundle savedInstanceState) {
		// Logging happens before listeners read the bundle, so the log shows the state as it was
		// received.
		LogStub.log(new LogEntry(100, this.activity, "Activity is restoring instance state (%x:%s) in task %d...",
				savedInstanceState == null ? null : savedInstanceState.hashCode(),
				savedInstanceState, 
				this.activity.getActivity().getTaskId()));
		
		this.eventHub.fireEvent("restoreInstanceState", new StateEventArgs<Bundle>(savedInstanceState));
	}
	/**
	 * Only logs the request code and intent; no listener event is fired for it.
	 */
	public void firePreStartActivityForResult(Intent intent, int requestCode) {
		LogStub.log(new LogEntry(100, this.activity, "Starting activity with request code: \"%d\" and intent: \"%s\" in task %d...",
				requestCode, intent, this.activity.getActivity().getTaskId()));
	}
	/**
	 * Listeners may cancel through the shared args. The method returns false when any of them left
	 * it cancelled, so the caller can skip finishing; with no listeners it returns true.
	 */
	public boolean fireFinish() {
		CancellableEventArgs args = new CancellableEventArgs();
		this.eventHub.fireEvent("finish", args);
		
		boolean allowed = !args.isCancelled();
		
		LogStub.log(new LogEntry(100, this.activity, "Fishshing activity (allowed:%s) in task %d...", 
				allowed,
				this.activity.getActivity().getTaskId()));
		
		return allowed;
	}

	/**
	 * Registration methods here and below take a host together with the listener, while the
	 * matching deregister methods take only the listener; all are forwarded to the behavior pool.
	 */
	public void registerDialogBehavior(IAutoDisposeHost host, DialogBehaviorListenerBase creator) { 
		this.behaviorPool.registerDialogBehavior(host, creator); 
	}
	public void deregisterDialogBehavior(DialogBehaviorListenerBase creator) { 
		this.behaviorPool.deregisterDialogBehavior(creator); 
	}
	/**
	 * Looks up the dialog for this id in the behavior pool.
	 */
	public Dialog pickupDialog(int id) { 
		return this.behaviorPool.pickupDialog(id); 
	}
	public void firePrePrepareDialog(int id, Dialog dialog) { 
		this.behaviorPool.prepareDialog(id, dialog); 
	}

	public void registerResultHandler(IAutoDisposeHost host, ActivityResultHandlerListenerBase resultHandler) { 
		this.behaviorPool.registerResultHandler(host, resultHandler); 
	}
	public void deregisterResultHandler(ActivityResultHandlerListenerBase resultHandler) { 
		this.behaviorPool.deregisterResultHandler(resultHandler); 
	}
	public void handleActivityResult(int requestCode, int resultCode, Intent data) { 
		this.behaviorPool.handleActivityResult(requestCode, resultCode, data); 
	}

	public void registerOptionMenuItemBuilder(IAutoDisposeHost host, MenuItemBuilderListenerBase<Menu, StateEventArgs<Menu>> menuItemBuilder) {
		this.behaviorPool.registerOptionMenuItemBuilder(host, menuItemBuilder);
	}
	public void deregisterOptionMenuItemBuilder(MenuItemBuilderListenerBase<Menu, StateEventArgs<Menu>> menuItemBuilder) {
		this.behaviorPool.deregisterOptionsMenuItemBuilder(menuItemBuilder);
	}
	public void firePrepareOptionsMenu(Menu menu) {
		LogStub.log(new LogEntry(100, this.activity, "Preparing option menu in task %d...", this.activity.getActivity().getTaskId()));
		this.behaviorPool.firePrepareOptionsMenu(menu);
	}
	/**
	 * Logs, then lets the pool's registered option menu builders add their items to the menu.
	 */
	public void onCreateOptionsMenu(Menu menu) {
		LogStub.log(new LogEntry(100, this.activity, "Creating option menu in task %d...", this.activity.getActivity().getTaskId()));
		this.behaviorPool.fireCreateOptionsMenu(menu);
	}
	
	public void registerContextMenuItemBuilder(IAutoDisposeHost host, ContextMenuItemBuilderListenerBase menuItemBuilder) {
		this.behaviorPool.registerContextMenuItemBuilder(host, menuItemBuilder);
	}
	public void deregisterContextMenuItemBuilder(ContextMenuItemBuilderListenerBase menuItemBuilder) {
		this.behaviorPool.deregisterContextMenuItemBuilder(menuItemBuilder);
	}
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		LogStub.log(new LogEntry(100, this.activity, "Creating context menu for %s in task %d...", v, this.activity.getActivity().getTaskId()));
		this.behaviorPool.fireCreateContextMenu(menu, v, menuInfo);
	}
	
	/**
	 * Delegates to the processor, which may build a fresh instance on every call when the activity
	 * does not allow reuse.
	 */
	public TPatternLayout getPatternLayoutInfo() {
		return this.processor.getPatternLayoutInfo();
	}
	
	public boolean refresh(IRenderTypeInfo renderTypeInfo) {
		return this.renderingController.refresh(renderTypeInfo);
	}
	public boolean isRendering() {
		return this.renderingController.isRendering();
	}
	public IRenderTypeInfo getLatestRenderTypeInfo() {
		return this.renderingController.getLatestRenderTypeInfo();
	}
	/**
	 * Render listeners live in the same hub, under the names "preRender" and "renderCompleted".
	 */
	public EventListenerRegister<IActivityExtender, ActivityRenderEventArgs, ActivityRenderEventListenerBase> forPreRender() { 
		return this.renderingController.forPreRender(); 
	}
	public EventListenerRegister<IActivityExtender, ActivityRenderEventArgs, ActivityRenderEventListenerBase> forRenderCompleted() { 
		return this.renderingController.forRenderCompleted(); 
	}
	
	/**
	 * The processor silently drops the runnable once the activity is finishing.
	 */
	public void runOnUiThread(final Runnable r) {
		this.processor.runOnUiThread(r);
	}
	public void runOnUiThread(final Runnable r, ThreadUtil.RunInLooperModeKind mode) {
		this.processor.runOnUiThread(r, mode);
	}
	
	/**
	 * First clears the UI runnables queued for this activity, then disposes its registrations in
	 * the global operation center; exceptions from disposal are swallowed.
	 */
	public void disposeActivity(boolean preferInSync) {
		this.processor.disposeActivity(preferInSync);
	}
	
	public Bundle getIncomingInstanceState() {
		return this.processor.getIncomingInstanceState();
	}
	
	/**
	 * Callback the rendering controller uses to perform a render. isRefresh tells a refresh apart
	 * from the initial render, and the result is a register for status listeners.
	 */
	public static interface IRendableInternal {
		IActivityRenderingExtension.StatusListenerRegisterBase render(boolean isRefresh, IRenderTypeInfo renderTypeInfo);
	}
}
