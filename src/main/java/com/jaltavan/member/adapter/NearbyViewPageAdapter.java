/*
 * Pages through a fixed list of views the caller has already built. The pager calls
 * instantiateItem to attach the view at a position and destroyItem to detach it. Because the view
 * itself is the key object returned, isViewFromObject can compare by identity.
 */
package com.jaltavan.member.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over the prebuilt list pages (vouchers, merchants).
 */
public class NearbyViewPageAdapter extends PagerAdapter {
	List<View> views;

	public NearbyViewPageAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; it stays in the list and is re-added when the page returns.
		container.removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so it is detached from any earlier container first.
		ViewGroup vp = (ViewGroup) views.get(position).getParent();
		if (vp != null) {
			vp.removeView(views.get(position));
		}
		container.addView(views.get(position));
		return views.get(position);
	}
}
