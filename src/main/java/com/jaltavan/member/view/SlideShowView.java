/*
 * A ViewPager with one remote image per page, taken from a URL array and loaded through Universal
 * Image Loader's shared instance. It makes itself half as tall as it is wide unless given an exact
 * height.
 */
package com.jaltavan.member.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** 轮播图：每页一张网络图片，左右滑动切换 **/
public class SlideShowView extends ViewPager {

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImgUrl(final String[] urls) {
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the ImageView itself, as returned from instantiateItem, so
				// comparing identity is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// ImageLoader's shared instance must already be initialised when the first page is
				// created.
				ImageLoader.getInstance().displayImage(urls[position], image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the page the pager has let go, matching the addView in instantiateItem.
				container.removeView((View) object);
			}
		});
	}

	/** 高度未定（wrap_content）时取宽度的一半 **/
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// Example: a width of 720 px with a height that is not exact gives an exact height of
			// 360 px.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) / 2, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
