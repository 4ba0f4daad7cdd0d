/*
 * A list scroll listener that ties a FooterView2 footer and an optional PullRefreshLayout to the
 * list's position. When scrolling stops at the bottom, it starts loading the next page.
 * Pull-to-refresh is enabled only while the list sits at its very top.
 */
package com.jaltavan.member.view;

import android.view.View;
import android.widget.AbsListView;

import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;

public class OnScrollByRefresh implements AbsListView.OnScrollListener {

    FooterView2 footerview;

    public OnScrollByRefresh(FooterView2 footerview) {
        this.footerview = footerview;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when scrolling stops with the last row, normally the footer, visible; checking
        // isCanLoad keeps it from starting a second load while one runs or after all data is in.
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            if (footerview != null) {
                if (footerview.isCanLoad) {
                    footerview.setState(FooterView2.State.Loading);
                    footerview.getLoadingMore().doSomethings();
                }
            }
        }
    }
    PullRefreshLayout list_pulllayout;
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (null != list_pulllayout) {
            View firstView = view.getChildAt(firstVisibleItem);
            // E.g. the first row scrolled up by 5 pixels has top -5, so refresh turns off; with no
            // children at all, refresh stays on.
            if (firstVisibleItem == 0 && (null == firstView || firstView.getTop() == 0)) {
                list_pulllayout.setEnabled(true);
                list_pulllayout.setFocusable(true);
            } else {
                list_pulllayout.setEnabled(false);
                list_pulllayout.setFocusable(false);
            }
        }
    }

    public void setList_pulllayout(PullRefreshLayout list_pulllayout) {
        this.list_pulllayout = list_pulllayout;
    }
}
