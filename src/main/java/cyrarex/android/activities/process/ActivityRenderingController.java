/*
 * Extends the RenderingController render cycle with two named events fired through the activity's
 * event hub. preRender fires after the base pre-render step, and renderCompleted fires before the
 * base completion step. Listeners register through forPreRender and forRenderCompleted, which use
 * the same hub and the same event names.
 */
package cyrarex.android.activities.process;

import cyrarex.android.activities.extenders.ActivityRenderEventArgs;
import cyrarex.android.activities.extenders.ActivityRenderEventListenerBase;
import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.activities.extenders.IActivityExtenderWithPatternLayout;
import cyrarex.android.activities.extenders.IPatternLayoutInfo;
import cyrarex.android.activities.extenders.IRenderTypeInfo;
import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.event.EventListenerRegister;

public class ActivityRenderingController<TPatternLayout extends IPatternLayoutInfo> extends RenderingController {
	private final ActivityEventHandlerHub<TPatternLayout> eventHub;

	public ActivityRenderingController(
			IActivityExtenderWithPatternLayout<TPatternLayout> host,
			ActivityExtenderBridge.IRendableInternal rendable,
			ActivityEventHandlerHub<TPatternLayout> eventHub) {
		super(host, rendable);
		
		ExceptionUtil.assertArgumentNotNull(eventHub, "eventHub");
		
		this.eventHub = eventHub;
	}
	
	@Override
	protected void onPreRender(boolean isRefresh, IRenderTypeInfo renderTypeInfo) {
		// The base step runs first, so preRender listeners see its effects.
		super.onPreRender(isRefresh, renderTypeInfo);
		this.firePreRender(isRefresh, renderTypeInfo);
	}
	@Override
	protected void onRenderCompleted(boolean isRefresh, IRenderTypeInfo renderTypeInfo) {
		// Listeners run before the base completion step, so they see state from before that step.
		this.fireRenderCompleted(isRefresh, renderTypeInfo);
		super.onRenderCompleted(isRefresh, renderTypeInfo);
	}
	
	public EventListenerRegister<
		IActivityExtender, ActivityRenderEventArgs, ActivityRenderEventListenerBase> forPreRender() { 
		return this.eventHub.obtainListenerRegisterForEvent("preRender"); 
	}
	public EventListenerRegister<
		IActivityExtender, ActivityRenderEventArgs, ActivityRenderEventListenerBase>  forRenderCompleted() { 
		return this.eventHub.obtainListenerRegisterForEvent("renderCompleted"); 
	}
	
	/**
	 * Each fire builds a new args object carrying the refresh flag and the render type info.
	 */
	public void firePreRender(boolean isRefresh, IRenderTypeInfo renderTypeInfo) {
		this.eventHub.fireEvent("preRender", new ActivityRenderEventArgs(isRefresh, renderTypeInfo));
	}
	public void fireRenderCompleted(boolean isRefresh, IRenderTypeInfo renderTypeInfo) {
		this.eventHub.fireEvent("renderCompleted", new ActivityRenderEventArgs(isRefresh, renderTypeInfo));
	}
}
