/*
 * Watches touches without consuming them. It records at finger-down whether the view was already
 * at the bottom. Lifting the finger fires Doing only if the view was and still is at the bottom.
 */
package com.jaltavan.member.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** 已到底部时继续上拉，回调 Doing() **/
public class MyScrollView extends ScrollView {

	public interface MyScrollViewListener {
		void Doing();
	}

	private MyScrollViewListener listener;
	private float downY;
	private boolean bottomAtDown;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMyScrollViewListener(MyScrollViewListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			// canScrollVertically(1) being false means there is no more content below.
			bottomAtDown = !canScrollVertically(1);
			break;
		// On a screen with density 3.0, the finger must rise more than 150 px between down and up.
		case MotionEvent.ACTION_UP:
			// 上拉超过50dp
			if (listener != null && bottomAtDown && !canScrollVertically(1)
					&& downY - ev.getY() > 50 * getResources().getDisplayMetrics().density) {
				listener.Doing();
			}
			break;
		}
		// Always passes the event on, so normal scrolling and child clicks keep working.
		return super.dispatchTouchEvent(ev);
	}
}
