/*
 * Keeps tabs and pages in step both ways. A page change selects the matching tab through the
 * listener registered in the constructor. Each tab built by setAdapter moves the pager to its own
 * position. setAdapter rebuilds every tab from scratch, so it can be called again with a new
 * adapter.
 */
package com.jaltavan.member.view.viewpagerindicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/** 把 ScrollIndicatorView 和 ViewPager 连起来：点tab翻页，翻页时tab跟着选中 **/
public class IndicatorViewPager {

	private ScrollIndicatorView indicator;
	private ViewPager viewPager;

	public IndicatorViewPager(final ScrollIndicatorView indicator, ViewPager viewPager) {
		this.indicator = indicator;
		this.viewPager = viewPager;
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicator.setCurrentItem(position);
			}
		});
	}

	public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
		viewPager.setAdapter(adapter);
		// Old tabs are removed first, so their views and click listeners do not remain beside the
		// new ones.
		indicator.tabs.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each click listener captures its own copy of the index, so tab 2 always opens page
			// 2.
			final int position = i;
			// convertView is always null here, so getViewForTab must build a new view every time.
			View tab = adapter.getViewForTab(i, null, indicator.tabs);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			indicator.addTab(tab);
		}
		// Selects the tab for the page already showing, since onPageSelected fires only when the
		// page changes.
		indicator.setCurrentItem(viewPager.getCurrentItem());
	}

	/** 每页一个Fragment，每页一个tab视图 **/
	public static abstract class IndicatorFragmentPagerAdapter extends FragmentPagerAdapter {

		public IndicatorFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public abstract View getViewForTab(int position, View convertView, ViewGroup container);

		public abstract Fragment getFragmentForPage(int position);

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when no fragment exists yet for that
			// position.
			return getFragmentForPage(position);
		}
	}
}
