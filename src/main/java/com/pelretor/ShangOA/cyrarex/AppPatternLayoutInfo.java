/*
 * Builds an activity's screen from a shared pattern layout: a header with left, right and title
 * slots, plus a body into which the activity's own layout is inflated. The target activity must be
 * set before createLayoutFiller, which stores the content layout id and fetches an inflater for
 * that activity. applyLayoutPattern then inflates the pattern, and fillPattern fills each slot
 * through overridable create methods. Subclasses change a slot by overriding its method and return
 * null to hide it.
 */
package com.pelretor.ShangOA.cyrarex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelretor.ShangOA.R;
import com.pelretor.ShangOA.app.AppApplication;

import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.activities.extenders.IPatternLayoutInfo;
import cyrarex.android.activities.process.ActivityLayoutFillerBase;

public class AppPatternLayoutInfo extends ActivityLayoutFillerBase implements IPatternLayoutInfo {

	private LayoutInflater inflater;
	private IActivityExtender targetActivity;

	@Override
	public IActivityExtender getTargetActivity() {
		return targetActivity;
	}

	@Override
	public void setTargetActivity(IActivityExtender activity) {
		targetActivity = activity;
	}

	private Integer specificLayoutResId;

	@Override
	public AppPatternLayoutInfo createLayoutFiller(Integer specificLayoutResId, IPatternLayoutInfo layoutInfo) {
		this.specificLayoutResId = specificLayoutResId;
		this.inflater = AppApplication.getInstance().getCenters().getSystemServiceCenter()
				.getLayoutInflater(getTargetActivity().getActivity());
		return this;
	}

	@Override
	protected Integer getSpecificLayoutResId() {
		return specificLayoutResId;
	}

	@Override
	protected AppPatternLayoutInfo getLayoutInfo() {
		return this;
	}

	@Override
	protected LayoutInflater getInflater() {
		return inflater;
	}

	protected int getPatternLayoutResId() {
		return R.layout.pattern_activity_default;
	}

	@Override
	protected final View applyLayoutPattern() {
		// The pattern is inflated with no parent container, and fillPattern runs only when
		// inflation produced a view.
		View ret = inflatViewIntoOptionalContainer(getPatternLayoutResId(), null);
		if (ret != null)
			fillPattern(ret);
		return ret;
	}

	/**
	 * Each header slot follows one rule: a null view from its create method hides the frame with
	 * GONE, otherwise the frame is shown and the view is added. The content layout goes into
	 * pattern_body only when a specific layout id was given.
	 */
	protected void fillPattern(View pattern) {
		FrameLayout navLeft = (FrameLayout) retrieveViewById(pattern, R.id.pattern_header_left);
		if (navLeft != null) {
			View v = createLeftNavigation(navLeft);
			if (v == null)
				navLeft.setVisibility(View.GONE);
			else {
				navLeft.setVisibility(View.VISIBLE);
				navLeft.addView(v);
			}
		}
		
		FrameLayout navRight = (FrameLayout) retrieveViewById(pattern, R.id.pattern_header_right);
		if (navRight != null) {
			View v = createRightNavigation(navRight);
			if (v == null)
				navRight.setVisibility(View.GONE);
			else {
				navRight.setVisibility(View.VISIBLE);
				navRight.addView(v);
			}
		}

		FrameLayout title = (FrameLayout) retrieveViewById(pattern, R.id.pattern_header_title);
		if (title != null) {
			View v = createTitle(title);
			if (v == null)
				title.setVisibility(View.GONE);
			else {
				title.setVisibility(View.VISIBLE);
				title.addView(v);
			}
		}

		Integer contentResId = getSpecificLayoutResId();
		if (contentResId != null) {
			ViewGroup body = retrieveViewGroupById(pattern, R.id.pattern_body);
			if (body != null)
				inflatViewIntoOptionalContainer(contentResId, body);
		}
	}

	/**
	 * The default back control puts its click listener on the whole left frame, not just the
	 * image, and the click finishes the target activity.
	 */
	public View createLeftNavigation(FrameLayout navLeftLayout) {
		ImageView ret = (ImageView) getInflater().inflate(R.layout.part_pattern_header_nav, navLeftLayout, false);
		navLeftLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getTargetActivity().getActivity().finish();
			}
		});
		return ret;
	}
	
	public View createRightNavigation(FrameLayout navRightLayout) {
		return null;
	}

	/**
	 * Text and colour are set only when the activity supplies a name resource. Without one, an
	 * empty title view is still returned and shown.
	 */
	public View createTitle(FrameLayout titleLayout) {
		TextView ret = (TextView) getInflater().inflate(R.layout.part_pattern_header_title, titleLayout, false);
		Integer titleResId = targetActivity.getNameResId();
		if (titleResId != null) {
			ret.setText(titleResId.intValue());
			ret.setTextColor(targetActivity.getActivity().getResources().getColor(R.color.pattern_title_fg));
		}

		return ret;
	}

}
