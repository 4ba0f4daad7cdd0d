/*
 * Shows the three guide images as swipeable pages in a ViewPager. The last page shows a button
 * that opens NavigationFragmentActivity2 and closes the guide. The page listener and the adapter
 * both read the imgs array, so the page count and which page counts as last change with it.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.R;

/**
 * 引导页: shown once, on the first start (MainActivity has already stored "isfrist"=false). The
 * button on the last page opens NavigationFragmentActivity2.
 */
public class GuidanceActivity extends BaseActivity {

	/**
	 * Page order follows this array, and its length sets both getCount and the last index that
	 * shows yd_btn.
	 */
	private int[] imgs = { R.drawable.yd_1, R.drawable.yd_2, R.drawable.yd_3 };
	private Button yd_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guidance);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		yd_btn = (Button) findViewById(R.id.yd_btn);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three images only position 2 makes the button visible; every other position
				// removes it from layout with GONE.
				yd_btn.setVisibility(position == imgs.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		yd_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuidanceActivity.this, NavigationFragmentActivity2.class));
				// The guide is finished so that Back from the next screen does not return to it.
				finish();
			}
		});
	}

	/**
	 * Each page is a new ImageView, stretched with FIT_XY. instantiateItem returns the view itself
	 * as the page key, which is why isViewFromObject compares by identity and destroyItem can cast
	 * the key back to a View to remove it.
	 */
	PagerAdapter adapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return imgs.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(GuidanceActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(imgs[position]);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};
}
