/*
 * Default filler used when the pattern layout info supplies none. It builds no pattern view, so
 * applyLayout sets the content view from the resource id when that id is non-null and otherwise
 * does nothing. The inflater is obtained once, at construction, from the system service center for
 * the activity.
 */
package cyrarex.android.activities.process;

import android.view.LayoutInflater;

import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.activities.extenders.IPatternLayoutInfo;
import cyrarex.android.app.ApplicationWithCenters;
import cyrarex.android.utilities.ExceptionUtil;

public class EmptyActivityLayoutFiller extends ActivityLayoutFillerBase {
	private final IActivityExtender targetActivity;
	private final Integer specificLayoutResId;
	private final IPatternLayoutInfo layoutInfo;
	private final LayoutInflater inflater;
	
	public EmptyActivityLayoutFiller(
			IActivityExtender activity, 
			Integer specificLayoutResId,
			IPatternLayoutInfo layoutInfo) 
	{
		// Only the activity is required; the resource id and the layout info may both be null.
		ExceptionUtil.assertArgumentNotNull(activity, "activity");
		
		this.targetActivity = activity;
		this.specificLayoutResId = specificLayoutResId;
		this.layoutInfo = layoutInfo;
		this.inflater = ApplicationWithCenters.getInstance().getCenters().getSystemServiceCenter().getLayoutInflater(activity.getActivity());
	}

	@Override
	protected final IActivityExtender getTargetActivity() { 
		return targetActivity; 
	}
	@Override
	protected final Integer getSpecificLayoutResId() { 
		return specificLayoutResId; 
	}
	@Override
	protected IPatternLayoutInfo getLayoutInfo() { 
		return this.layoutInfo; 
	}
	@Override
	protected LayoutInflater getInflater() { 
		return this.inflater; 
	}
}
