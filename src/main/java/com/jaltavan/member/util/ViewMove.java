/*
 * Sets an ImageView's size in dp and makes it draggable within its parent by changing its
 * translation. A touch that never moves beyond the system touch slop is treated as a click and
 * passed to the listener.
 */
package com.jaltavan.member.util;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

/** 让 view（宽高 dp）可在父布局内拖动；没有拖动的点按交给 listener.onClick(view) */
public class ViewMove implements View.OnTouchListener {

	View.OnClickListener listener;
	int touchSlop;
	float downX, downY, startX, startY;
	boolean moved;

	public ViewMove(ImageView view, int width, int height, Activity activity, View.OnClickListener listener) {
		this.listener = listener;
		float density = activity.getResources().getDisplayMetrics().density;
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// Converts dp to px: 60 dp at density 3.0 gives 180 px. The int cast drops any fraction.
		lp.width = (int) (width * density);
		lp.height = (int) (height * density);
		view.setLayoutParams(lp);
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
		view.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			// The translation at touch-down is saved, so a drag continues from where the view
			// already sits.
			startX = v.getTranslationX();
			startY = v.getTranslationY();
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downX;
			float dy = event.getRawY() - downY;
			// Once set, moved stays true for the rest of the gesture, even if the finger returns
			// near its starting point.
			if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
				moved = true;
			}
			if (moved) {
				View parent = (View) v.getParent();
				// The translation is clamped between -left and parentWidth - right. For example,
				// left 20, right 120 and parent width 400 allow -20 to 280.
				v.setTranslationX(limit(startX + dx, -v.getLeft(), parent.getWidth() - v.getRight()));
				v.setTranslationY(limit(startY + dy, -v.getTop(), parent.getHeight() - v.getBottom()));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				listener.onClick(v);
			}
			break;
		}
		// Returning true consumes every event, so clicks arrive only through the listener passed
		// in, never through the view's own click handling.
		return true;
	}

	private float limit(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}

}
