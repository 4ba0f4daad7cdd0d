/*
 * Hosts the mall order list as swipeable fragment pages under a scrolling tab strip, with a title
 * and a back button that closes the activity. init links the ScrollIndicatorView and the ViewPager
 * through IndicatorViewPager. It then gives them an OrderFragmentAdapter built on the support
 * fragment manager, which supplies the page content.
 */
package com.jaltavan.member.mall.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaltavan.member.R;
import com.jaltavan.member.mall.adapter.OrderFragmentAdapter;
import com.jaltavan.member.view.viewpagerindicator.ColorBar;
import com.jaltavan.member.view.viewpagerindicator.IndicatorViewPager;
import com.jaltavan.member.view.viewpagerindicator.OnTransitionTextListener;
import com.jaltavan.member.view.viewpagerindicator.ScrollIndicatorView;

public class OrderAty extends FragmentActivity implements View.OnClickListener {
	private ViewPager viewPager;
	private ScrollIndicatorView pageIndicator;
	private IndicatorViewPager indicatorViewPager;
	private OrderFragmentAdapter orderFragmentAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null instead of savedInstanceState means no saved fragments are restored, so
		// after recreation the pages come only from the new adapter.
		super.onCreate(null);
		setContentView(R.layout.aty_order);
		TextView title =  (TextView) findViewById(R.id.tv_title);
		title.setText("商城订单");
		ImageButton back = (ImageButton) findViewById(R.id.title_back);
		back.setOnClickListener(this);
		init();
	}
	private void init() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pageIndicator = (ScrollIndicatorView) findViewById(R.id.titles);
		// The selected tab is marked by a red bar, and the listener below shifts tab text between
		// red and text_huise as pages change.
		pageIndicator.setScrollBar(new ColorBar(this, getResources().getColor(R.color.red), 4));
		int selectColorId = R.color.red;
		int unSelectColorId = R.color.text_huise;
		pageIndicator.setOnTransitionListener(new OnTransitionTextListener().setColorId(this, selectColorId, unSelectColorId));
		// Up to three pages on each side of the current one are kept alive, so switching between
		// nearby tabs does not rebuild their fragments.
		viewPager.setOffscreenPageLimit(3);
		indicatorViewPager = new IndicatorViewPager(pageIndicator, viewPager);
		orderFragmentAdapter  = new OrderFragmentAdapter(this, getSupportFragmentManager());
		indicatorViewPager.setAdapter(orderFragmentAdapter);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}
}
