/*
 * Wraps an activity extender given at construction and lets subclasses reach its Activity, and a
 * layout inflater fetched for that Activity from the application's system service center.
 */
package cyrarex.android.activities.baseclasses;

import android.app.Activity;
import android.view.LayoutInflater;

import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.app.ApplicationWithCenters;
import cyrarex.android.utilities.ExceptionUtil;

public class ActivityExtenderDepender
{
	private IActivityExtender activity;
	
	public ActivityExtenderDepender(IActivityExtender activity)
	{
		// A null extender is rejected here, so the getters below can dereference the field without
		// checks.
		ExceptionUtil.assertArgumentNotNull(activity, "activity");
		this.activity = activity;
	}
	
	public IActivityExtender getActivityExtender()
	{
		return this.activity;
	}
	
	protected Activity getActivity()
	{
		return this.activity.getActivity();
	}
	
	protected LayoutInflater getInflater()
	{
		return ApplicationWithCenters.getInstance().getCenters().getSystemServiceCenter().getLayoutInflater(this.getActivity());
	}
}
