/*
 * Supplies a ViewPager with a fixed list of prebuilt page views. The page object returned for each
 * position is the view itself, so isViewFromObject compares by identity.
 */
package com.jaltavan.member.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class HomeMenuPgAadapter extends PagerAdapter {
    int pagerNum;
    List<View> createGridView;

    public HomeMenuPgAadapter(List<View> createGridView) {
        this.createGridView = createGridView;
        // The page count is captured once, so views added to or removed from the list later are
        // not reflected.
        pagerNum = createGridView.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getCount() {
        return pagerNum;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(createGridView.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so it is first detached from any previous container;
        // addView would otherwise throw an IllegalStateException.
        ViewGroup vp = (ViewGroup) createGridView.get(position).getParent();
        if (vp != null) {
            vp.removeView(createGridView.get(position));
        }
        container.addView(createGridView.get(position));
        return createGridView.get(position);
    }
}
