/*
 * Owns a single horizontal LinearLayout of tabs, which IndicatorViewPager fills. setCurrentItem
 * recolours every tab, scrolls the chosen tab toward the centre and redraws, so that dispatchDraw
 * paints the bar under it. current is the only selection state, and it is used again when a colour
 * listener or bar is set later.
 */
package com.jaltavan.member.view.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/** 可横向滚动的tab条，选中的tab下画 ColorBar，文字颜色由 OnTransitionTextListener 设置 **/
public class ScrollIndicatorView extends HorizontalScrollView {

	LinearLayout tabs;
	private ColorBar bar;
	private OnTransitionTextListener transition;
	private Paint paint = new Paint();
	private int current;

	public ScrollIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		tabs = new LinearLayout(context);
		addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setScrollBar(ColorBar bar) {
		this.bar = bar;
		invalidate();
	}

	public void setOnTransitionListener(OnTransitionTextListener transition) {
		this.transition = transition;
		setCurrentItem(current);
	}

	void addTab(View tab) {
		// With fillViewport the tab row is at least as wide as the view. Weight 1 with a
		// wrap_content width then shares any leftover space equally among tabs that fit.
		tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
	}

	void setCurrentItem(int item) {
		current = item;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (transition != null) {
				transition.onTransition(tabs.getChildAt(i), i == item);
			}
		}
		View tab = tabs.getChildAt(item);
		if (tab != null) {
			// Example: tab left 400, tab width 120 and view width 720 give a scroll x of 400 − 300
			// = 100, which centres the tab. HorizontalScrollView clamps values past either end.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View tab = tabs.getChildAt(current);
		if (bar != null && tab != null) {
			paint.setColor(bar.color);
			// Drawn after the children so it sits over them at the bottom edge; a bar of height 6
			// on a 90 px view covers y 84 to 90.
			canvas.drawRect(tab.getLeft(), getHeight() - bar.height, tab.getRight(), getHeight(), paint);
		}
	}
}
