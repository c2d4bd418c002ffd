/*
 * Serves a fixed array of prebuilt pages to a ViewPager; each page view is its own key object,
 * which isViewFromObject compares by identity.
 */
package com.ObbeVio.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * The pages of PlayLayout, one RelativeLayout of grid cells each.
 */
public class PlayViewPagerAdapter extends PagerAdapter {
	private final RelativeLayout[] pages;

	public PlayViewPagerAdapter(RelativeLayout[] pages) {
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
		// Adds the page on demand, and destroyItem removes it, so a page sits in the container
		// only while the pager keeps it.
		container.addView(pages[position]);
		return pages[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
