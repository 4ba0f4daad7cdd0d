/*
 * Supplies both the tab labels and the pages of the mall order screen to IndicatorViewPager. The
 * tab count comes from tabNames, each tab inflates tab_top and shows its label, and
 * getFragmentForPage builds a new fragment for each page. Tabs and pages line up by position, so
 * reordering the labels without changing getFragmentForPage would mislabel the pages.
 */
package com.jaltavan.member.mall.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltavan.member.R;
import com.jaltavan.member.mall.fragment.OrderWaitReceivedFragment;
import com.jaltavan.member.mall.fragment.TradeOrderFragment;
import com.jaltavan.member.view.viewpagerindicator.IndicatorViewPager;

/**
 * 商城订单的tab和页面：待付款（合并支付单），其余按type请求订单列表，type 3为售后
 */
public class OrderFragmentAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
	private Context context;
	/**
	 * Its length sets the page count, so adding a label also adds a page handled by the branch in
	 * getFragmentForPage.
	 */
	private String[] tabNames = { "待付款", "待发货", "待收货", "售后" };

	public OrderFragmentAdapter(Context context, FragmentManager fm) {
		super(fm);
		this.context = context;
	}

	@Override
	public int getCount() {
		return tabNames.length;
	}

	@Override
	public View getViewForTab(int position, View convertView, ViewGroup container) {
		if (convertView == null) {
			// Inflating against the container but not attaching it keeps tab_top's layout
			// parameters and lets the indicator add the view itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.tab_top, container, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text);
		text.setText(tabNames[position]);
		return convertView;
	}

	@Override
	public Fragment getFragmentForPage(int position) {
		// Page 0 lists merged payments; pages 1 to 3 pass their position as the order type.
		if (position == 0) {
			return new TradeOrderFragment();
		}
		// For example, the 售后 tab at position 3 builds OrderWaitReceivedFragment(3); any new tab
		// past it would also land in this branch.
		return new OrderWaitReceivedFragment(position);
	}
}
