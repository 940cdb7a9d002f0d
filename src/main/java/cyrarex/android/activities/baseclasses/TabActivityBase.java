/*
 * Sends every lifecycle callback, key dispatch, dialog, activity result, configuration change,
 * state save and restore, and menu of a tab-hosting activity to one ActivityExtenderBridge. Nearly
 * all of these overrides are final, so subclasses add behaviour by registering listeners through
 * the for* and register* methods rather than by overriding. Rendering goes the other way: the
 * bridge calls back into the overridable render through the callback passed when the bridge is
 * built. The bridge is created and initialized in the constructor, before the platform delivers
 * any lifecycle call.
 */
package cyrarex.android.activities.baseclasses;

import android.app.Activity;
import android.app.TabActivity;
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
import cyrarex.android.activities.process.ActivityExtenderBridge;
import cyrarex.android.utilities.ThreadUtil;
import cyrarex.android.utilities.dispose.IAutoDisposeHost;
import cyrarex.android.utilities.event.CancellableEventArgs;
import cyrarex.android.utilities.event.ChangingEventArgs;
import cyrarex.android.utilities.event.EventArgs;
import cyrarex.android.utilities.event.EventListenerRegister;
import cyrarex.android.utilities.event.StateEventArgs;

/**
 * The TabActivity counterpart of NormalActivityBase: forwards its lifecycle and extender calls to
 * an ActivityExtenderBridge the same way. onKeyDown and finishFromChild stay overridable.
 */
@SuppressWarnings("deprecation")
public abstract class TabActivityBase<TPatternLayout extends IPatternLayoutInfo> extends TabActivity implements IActivityExtenderWithPatternLayout<TPatternLayout>
{	
	/**
	 * Built during field initialization, so it exists before the constructor body calls
	 * initialize. The callback is the bridge's only path back to this class's render.
	 */
	final private ActivityExtenderBridge<TPatternLayout> bridge = 
		new ActivityExtenderBridge<TPatternLayout>(this, new ActivityExtenderBridge.IRendableInternal()
		{
			public IActivityRenderingExtension.StatusListenerRegisterBase render(boolean forRefresh, IRenderTypeInfo renderTypeInfo)
			{
				// The TabActivityBase.this qualifier is required. An unqualified render(...)
				// inside this anonymous class would call this same method and recurse without end.
				return TabActivityBase.this.render(forRefresh, renderTypeInfo);
			}		
		});
	
	protected TabActivityBase()
	{
		// This runs in the constructor, so the bridge is initialized before onCreate or any other
		// fire call can reach it.
		this.bridge.initialize();
	}
	
//////// activity state handlers 

	@Override
	protected final void onCreate(Bundle savedInstanceState) 
	{	
		// The pre-create event fires before the platform's onCreate and the creating event fires
		// after it. Swapping these calls changes what each group of listeners can expect to be set
		// up.
		this.bridge.firePreCreate(savedInstanceState);
		
		super.onCreate(savedInstanceState);		
		
		this.bridge.fireCreating(savedInstanceState);
	}
	
	/**
	 * Like the other lifecycle methods below, this calls super before notifying the bridge.
	 * Listeners therefore run after the platform has already entered the new state.
	 */
	@Override 
	protected final void onRestart()
	{
		super.onRestart();
		this.bridge.fireRestart();
	}
	
	@Override 
	protected final void onStart()
	{
		super.onStart();
		this.bridge.fireStart();
	}
	
	@Override 
	protected final void onResume()
	{
		super.onResume();
		this.bridge.fireResume();
	}
	
	@Override
	protected final void onPause()
	{
		super.onPause();
		this.bridge.firePause();
	}
	
	@Override 
	protected final void onStop()
	{
		super.onStop();
		this.bridge.fireStop();
	}
	
	@Override 
	protected final void onDestroy()
	{
		// The destroy event fires after super.onDestroy, so listeners run against an activity the
		// platform has already torn down.
		super.onDestroy();
		this.bridge.fireDestroy();
	}
	
	@Override
	public final boolean dispatchKeyEvent(KeyEvent event)
	{
		// A null answer means no listener decided, and the key goes through normal dispatch. Any
		// non-null answer is returned as is and super is skipped. For example, a listener that
		// answers true for the back key keeps that key from reaching the views or onKeyDown.
		Boolean ret = this.bridge.fireDispatchKeyEvent(event);
		if(null == ret)
		{
			ret = super.dispatchKeyEvent(event);
		}
		// The value is unboxed here. It cannot be null, because super.dispatchKeyEvent returns a
		// primitive boolean.
		return ret;
	}
	
	@Override
	protected final Dialog onCreateDialog(int id)
	{
		// Dialogs come only from the bridge, which holds the behaviors added through
		// registerDialogBehavior. The platform's own onCreateDialog is never consulted.
		return this.bridge.pickupDialog(id);
	}
	
//////// activity results	
	
	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// super.onActivityResult is not called, so only result handlers added through
		// registerResultHandler see the result.
		this.bridge.handleActivityResult(requestCode, resultCode, data);	
	}

//////// ui config state change
	
	@Override
	public final void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		this.bridge.fireConfigurationChanged(newConfig);
	}
	
//////// activity state handlers  
	
	@Override
	protected final void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// super runs first so the platform's view state is already in outState. Bridge listeners
		// then add their own entries to the same bundle.
		this.bridge.fireSaveInstanceState(outState);
	}
	
	@Override
	protected final void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
		this.bridge.fireRestoreInstanceState(savedInstanceState);		
	}
	
////////
	
	@Override
	public final void startActivityForResult(Intent intent, int requestCode)
	{
		// Listeners are told about the intent and request code before the platform launches the
		// activity.
		this.bridge.firePreStartActivityForResult(intent, requestCode);
		super.startActivityForResult(intent, requestCode);
	}
	
	@Override
	public final void finish()
	{
		// The activity closes only when the bridge answers true. A listener registered through
		// forFinish that cancels the event keeps the activity open.
		if(this.bridge.fireFinish())
		{
			super.finish();
		}		
	}
	
	@Override
	protected final void onPrepareDialog(int id, Dialog dialog)
	{
		this.bridge.firePrePrepareDialog(id, dialog);
		super.onPrepareDialog(id, dialog);
	}
	
	@Override
	public final boolean onPrepareOptionsMenu(Menu menu)
	{
		// The result of super is ignored. Returning true always lets the menu show, whatever the
		// bridge's listeners did to it.
		super.onPrepareOptionsMenu(menu);
		this.bridge.firePrepareOptionsMenu(menu);
		
		return true;
	}
	
	@Override
	public final boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		
		// The menu is built by the bridge from builders added through
		// registerOptionMenuItemBuilder. Returning true always lets the menu show.
		this.bridge.onCreateOptionsMenu(menu);
		return true;
	}
	
	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		// super is not called, so the context menu holds only what the bridge's builders add.
		this.bridge.onCreateContextMenu(menu, v, menuInfo);
	}
	
/////////// implement IActivityExtender
	
	public final EventListenerRegister<IActivityExtender, StateEventArgs<Bundle>, ActivityBundleEventListenerBase> forPreCreate()
	{
		return this.bridge.forPreCreate();
	}
	
	public final EventListenerRegister<IActivityExtender, StateEventArgs<Bundle>, ActivityBundleEventListenerBase> forPreApplyLayout()
	{
		return this.bridge.forPreApplyLayout();
	}

	public final EventListenerRegister<IActivityExtender, StateEventArgs<Bundle>, ActivityBundleEventListenerBase> forPostApplyLayout()
	{
		return this.bridge.forPostApplyLayout();
	}
	
	public final EventListenerRegister<IActivityExtender, EventArgs, ActivityCommonEventListenerBase> forRestart()
	{
		return this.bridge.forRestart();
	}

	public final EventListenerRegister<IActivityExtender, EventArgs, ActivityCommonEventListenerBase> forStart()
	{
		return this.bridge.forStart();
	}

	public final EventListenerRegister<IActivityExtender, EventArgs, ActivityCommonEventListenerBase> forResume()
	{
		return this.bridge.forResume();
	}

	public final EventListenerRegister<IActivityExtender, EventArgs, ActivityCommonEventListenerBase> forPause()
	{
		return this.bridge.forPause();
	}

	public final EventListenerRegister<IActivityExtender, EventArgs, ActivityCommonEventListenerBase> forStop()
	{
		return this.bridge.forStop();
	}

	public final EventListenerRegister<IActivityExtender, EventArgs, ActivityCommonEventListenerBase> forDestroy()
	{
		return this.bridge.forDestroy();
	}
	
	public EventListenerRegister<IActivityExtender, CancellableEventArgs, ActivityCancellableEventListenerBase> forFinish()
	{
		return this.bridge.forFinish();
	}
	
	public final EventListenerRegister<IActivityExtender, ActivityDispatchKeyEventArgs, ActivityDispatchKeyEventListenerBase> forDispatchKeyEvent()
	{
		return this.bridge.forDispatchKeyEvent();
	}	
	
	public final EventListenerRegister<IActivityExtender, ChangingEventArgs<Configuration>, ActivityConfigurationChangedEventListenerBase> forConfigurationChanged()
	{
		return this.bridge.forConfigurationChanged();
	}

	public final EventListenerRegister<IActivityExtender, StateEventArgs<Bundle>, ActivityBundleEventListenerBase> forSaveInstanceState()
	{
		return this.bridge.forSaveInstanceState();
	}		

	public final EventListenerRegister<IActivityExtender, StateEventArgs<Bundle>, ActivityBundleEventListenerBase> forRestoreInstanceState()
	{
		return this.bridge.forRestoreInstanceState();
	}		
	
	public final EventListenerRegister<IActivityExtender, ActivityRenderEventArgs, ActivityRenderEventListenerBase> forPreRender()
	{
		return this.bridge.forPreRender();
	}
	
	public final EventListenerRegister<IActivityExtender, ActivityRenderEventArgs, ActivityRenderEventListenerBase> forRenderCompleted()
	{
		return this.bridge.forRenderCompleted();
	}

	/**
	 * This and the following non-final methods are defaults that a subclass overrides to supply a
	 * layout, a pattern layout or a name. A null return means this class supplies none.
	 */
	public Integer getLayoutResId()
	{
		return null;
	}
	
	public TPatternLayout createPatternLayoutInfo()
	{
		return null;
	}

	public boolean allowReusePatternLayoutInfo()
	{
		return true;
	}
	
	public final TPatternLayout getPatternLayoutInfo()
	{
		// The bridge owns the pattern layout info. This method only hands the bridge's object out.
		return this.bridge.getPatternLayoutInfo();
	}
		
	public final void registerDialogBehavior(IAutoDisposeHost host, DialogBehaviorListenerBase creator)
	{
		this.bridge.registerDialogBehavior(host, creator);
	}
	
	public final void deregisterDialogBehavior(DialogBehaviorListenerBase creator)
	{
		this.bridge.deregisterDialogBehavior(creator);
	}
	
	public final void registerResultHandler(IAutoDisposeHost host, ActivityResultHandlerListenerBase resultHandler)
	{
		this.bridge.registerResultHandler(host, resultHandler);
	}
	
	public final void deregisterResultHandler(ActivityResultHandlerListenerBase resultHandler)
	{
		this.bridge.deregisterResultHandler(resultHandler);
	}
	
	public final void registerOptionMenuItemBuilder(IAutoDisposeHost host, MenuItemBuilderListenerBase<Menu, StateEventArgs<Menu>> menuItemBuilder)
	{
		this.bridge.registerOptionMenuItemBuilder(host, menuItemBuilder);
	}
	
	public final void deregisterOptionMenuItemBuilder(MenuItemBuilderListenerBase<Menu, StateEventArgs<Menu>> menuItemBuilder)
	{
		this.bridge.deregisterOptionMenuItemBuilder(menuItemBuilder);
	}
	
	public final void registerContextMenuItemBuilder(IAutoDisposeHost host, ContextMenuItemBuilderListenerBase menuItemBuilder)
	{
		this.bridge.registerContextMenuItemBuilder(host, menuItemBuilder);;
	}

	public final void deregisterContextMenuItemBuilder(ContextMenuItemBuilderListenerBase menuItemBuilder)
	{
		this.bridge.deregisterContextMenuItemBuilder(menuItemBuilder);
	}	
	
	/**
	 * This is the default that the bridge reaches through the callback in the field above. A
	 * subclass overrides it to do its rendering, with forRefresh set on a refresh.
	 */
	protected IActivityRenderingExtension.StatusListenerRegisterBase render(boolean forRefresh, IRenderTypeInfo renderTypeInfo)
	{
		return null;
	}
	
	public final boolean refresh(IRenderTypeInfo renderTypeInfo)
	{
		// The bridge decides whether the refresh goes ahead, and this returns its answer
		// unchanged.
		return this.bridge.refresh(renderTypeInfo);
	}
	
	public final boolean isRendering()
	{
		return this.bridge.isRendering();
	}
	
	public boolean allowRenderWhenRendering()
	{
		// This answer stays false unless a subclass overrides it.
		return false;
	}
	
	public IRenderTypeInfo getLatestRenderTypeInfo()
	{
		return this.bridge.getLatestRenderTypeInfo();
	}
	
	public final void runOnUi(Runnable r)
	{
		// The runnable is passed to the bridge, not to Activity.runOnUiThread. The overload below
		// also passes the looper mode through.
		this.bridge.runOnUiThread(r);
	}
	
	public final void runOnUi(Runnable r, ThreadUtil.RunInLooperModeKind mode)
	{
		this.bridge.runOnUiThread(r, mode);
	}
	
	public final void disposeHost(boolean preferInSync)
	{
		// The bridge disposes the activity, and preferInSync is passed through unchanged.
		this.bridge.disposeActivity(preferInSync);
	}

	public Integer getNameResId()
	{
		return null;
	}
	
	public final Activity getActivity()
	{
		return this;
	}
	
	public final Bundle getIncomingInstanceState()
	{
		return this.bridge.getIncomingInstanceState();
	}
	
	public boolean onSearchRequested()
	{
		// Returning false without calling super means the search key starts no search UI from this
		// screen.
		return false;
	}
}
