/*
 * Template for setting an activity's content view: applyLayout asks applyLayoutPattern for a built
 * view and falls back to the resource id from getSpecificLayoutResId. Subclasses supply the
 * activity, the resource id, the layout info and the inflater, and helpers inflate into an
 * optional container or find views by id.
 */
package cyrarex.android.activities.process;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.activities.extenders.IActivityLayoutFiller;
import cyrarex.android.activities.extenders.IPatternLayoutInfo;

public abstract class ActivityLayoutFillerBase implements IActivityLayoutFiller {
	@Override
	public final void applyLayout() {
		View result = this.applyLayoutPattern();
		
		this.applyResult(result);
	}
	
	/**
	 * The default returns null, so a filler that does not override it always takes the resource id
	 * path.
	 */
	protected View applyLayoutPattern() {
		return null;
	}

	/**
	 * When both the built view and the resource id are null, the content view is left unchanged.
	 */
	private void applyResult(View result) {
		if (result != null) {
			this.getTargetActivity().getActivity().setContentView(result);
		} else if (this.getSpecificLayoutResId() != null) {
			this.getTargetActivity().getActivity().setContentView(this.getSpecificLayoutResId());
		}
	}

	protected final View inflatViewIntoOptionalContainer(int layoutResId, ViewGroup container) {
		// Inflating with attachToRoot false and then calling addView explicitly gives the same
		// result with or without a container; with a null container the view comes back detached.
		View ret = this.getInflater().inflate(layoutResId, container, false);
		if (container != null) {
			container.addView(ret);
		}
		return ret;
	}
	/**
	 * A null id returns null without any lookup, and a null scope searches the whole window
	 * through its decor view.
	 */
	protected final View retrieveViewById(View scope, Integer id) {
		View ret = null;
		if (id != null) {
			if (scope == null) {
				scope = this.getTargetActivity().getActivity().getWindow().getDecorView();
			}
			ret = scope.findViewById(id);
		}
		return ret;
	}
	/**
	 * Returns null both when nothing is found and when the found view is not a ViewGroup.
	 */
	protected final ViewGroup retrieveViewGroupById(View scope, Integer id) {
		ViewGroup ret = null;
		View v = this.retrieveViewById(scope, id);
		if (v != null && v instanceof ViewGroup) {
			ret = (ViewGroup) v;
		}
		return ret;
	}
	
	protected abstract IActivityExtender getTargetActivity();
	protected abstract Integer getSpecificLayoutResId();
	protected abstract IPatternLayoutInfo getLayoutInfo();
	protected abstract LayoutInflater getInflater();
}
