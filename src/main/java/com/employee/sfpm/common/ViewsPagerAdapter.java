/*
 * Serves a fixed array of views to a ViewPager and uses each view itself as the page key, so
 * isViewFromObject is an identity check.
 */
package com.employee.sfpm.common;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/** Pages a ViewPager through a fixed set of views (the tab screens LoginMain and ConferenceSearch). */
public class ViewsPagerAdapter extends PagerAdapter {
	private final View[] pages;

	public ViewsPagerAdapter(View... pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The page must have no other parent here; destroyItem removes it so it can be added
		// again.
		container.addView(pages[position]);
		return pages[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
