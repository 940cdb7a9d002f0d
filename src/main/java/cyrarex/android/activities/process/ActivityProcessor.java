/*
 * Keeps per-activity state for the bridge: the incoming saved state, the cached configuration and
 * lazily created pattern layout info. It also applies predefined process registers, chooses a
 * layout filler, skips UI-thread posts once the activity is finishing, and disposes the host's
 * registrations. The incoming state and configuration stay null until initialActivityState runs
 * during pre-create.
 */
package cyrarex.android.activities.process;

import android.content.res.Configuration;
import android.os.Bundle;

import java.util.List;

import cyrarex.android.activities.extenders.IActivityExtenderWithPatternLayout;
import cyrarex.android.activities.extenders.IActivityLayoutFiller;
import cyrarex.android.activities.extenders.IActivityPredefinedProcessRegister;
import cyrarex.android.activities.extenders.IPatternLayoutInfo;
import cyrarex.android.app.ApplicationWithCenters;
import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.ThreadUtil;

final class ActivityProcessor<TPatternLayout extends IPatternLayoutInfo> {
	private final IActivityExtenderWithPatternLayout<TPatternLayout> activity;
	/**
	 * Kept apart from the field so that a null result still counts as created and is not rebuilt
	 * while reuse is allowed.
	 */
	private boolean patternLayoutInfoCreated;
	private TPatternLayout patternLayoutInfo;
	private Bundle incomingInstanceState;
	private Configuration cachedConfiguration;
	
	public ActivityProcessor(IActivityExtenderWithPatternLayout<TPatternLayout> activity) {
		this.activity = activity;
	}
	
	public void registerPreDefinedEvents() {
		List<IActivityPredefinedProcessRegister> registers = 
				ApplicationWithCenters.getInstance().getCenters().getGlobalOperationCenter().getActivityPredefinedProcessRegisters();
		for (IActivityPredefinedProcessRegister register : registers) {
			register.registerPredefinedProcess(this.activity);
		}
	}
	
	/**
	 * Synchronized, so concurrent callers cannot create two instances. If reuse is allowed, the
	 * first call creates the info and later calls return that same object, even when it is null.
	 * If reuse is disallowed, each call creates a new instance and replaces the stored one.
	 */
	public TPatternLayout getPatternLayoutInfo() {
		synchronized(this) {
			if (!this.patternLayoutInfoCreated ||
				!this.activity.allowReusePatternLayoutInfo()) {
				this.patternLayoutInfo = this.activity.createPatternLayoutInfo();
				if (this.patternLayoutInfo != null) {
					this.patternLayoutInfo.setTargetActivity(this.activity);
				}
				this.patternLayoutInfoCreated = true;
			}
			return this.patternLayoutInfo;
		}
	}

	/**
	 * Does nothing while the activity is finishing. When there is no layout info, or the info
	 * returns no filler, it falls back to EmptyActivityLayoutFiller, which sets the content view
	 * only from the resource id.
	 */
	public void applyLayout() {
		if (!this.activity.getActivity().isFinishing()) {
			IPatternLayoutInfo layoutInfo = this.activity.getPatternLayoutInfo();
			
			IActivityLayoutFiller layoutFiller;
			if (layoutInfo == null) {
				layoutFiller = null;
			} else {
				layoutFiller = layoutInfo.createLayoutFiller(
						this.activity.getLayoutResId(), 
						layoutInfo);
			}
			
			layoutFiller = layoutFiller != null ? layoutFiller : new EmptyActivityLayoutFiller(
					this.activity, 
					this.activity.getLayoutResId(), 
					layoutInfo);
			
			layoutFiller.applyLayout();
		}
	}
	
	public final Configuration getCachedConfiguration() { 
		return this.cachedConfiguration; 
	}
	public final Bundle getIncomingInstanceState() { 
		return this.incomingInstanceState; 
	}
	
	/**
	 * Package-private and called by the bridge's firePreCreate before preCreate listeners run.
	 */
	final void initialActivityState(Bundle savedInstanceState) {
		this.incomingInstanceState = savedInstanceState;
		
		this.updateCachedConfiguration(this.activity.getActivity().getResources().getConfiguration());
	}
	final void updateCachedConfiguration(Configuration newConfig) {
		this.cachedConfiguration = newConfig;
	}
	
	public void runOnUiThread(final Runnable r) {
		if (!this.activity.getActivity().isFinishing()) {
			ThreadUtil.runOnUiThread(this.activity, r);
		}
	}
	public void runOnUiThread(final Runnable r, ThreadUtil.RunInLooperModeKind mode) {
		if (!this.activity.getActivity().isFinishing()) {
			ThreadUtil.runOnUiThread(this.activity, r, mode);
		}
	}
	
	public void disposeActivity(boolean preferInSync) {
		// Queued runnables are cleared before disposal, so none of them runs against state that
		// has already been disposed. Exceptions from disposal are swallowed and do not reach the
		// lifecycle callback.
		ThreadUtil.clearUIRunnableByToken(this.activity);
		
		try {
			ApplicationWithCenters.getInstance().getCenters().getGlobalOperationCenter().disposeForHost(this.activity, preferInSync);
		} catch (Exception ex) {
			ExceptionUtil.swallowThrowable(ex);
		}
	}
}
