/*
 * Takes over a downward drag only while the list cannot scroll up. It moves the list down by half
 * the finger distance and fades the spinner in as the pull grows. On release it either holds the
 * list at refreshOffset and calls onRefresh, or springs the list back. downY and dragging are
 * shared by the two touch methods. mRefreshing blocks new pulls until the owner calls
 * setRefreshing(false).
 */
package com.jaltavan.member.view.pullrefresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jaltavan.member.R;

/**
 * 下拉刷新：包住布局里给的一个子View（列表），列表在顶部时下拉，超过 refreshOffset 松手即刷新（回调 onRefresh）。
 * setRefreshing(true) 只显示转圈，不回调。isDragged = false 时关闭下拉（编辑模式）。
 * colors：颜色数组，第一个颜色用作转圈颜色。
 */
public class PullRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/** false 时不响应下拉 **/
	public boolean isDragged = true;

	private ProgressBar progress;
	private OnRefreshListener listener;
	private boolean mRefreshing;
	private boolean dragging;
	private float downY;
	/**
	 * The smallest downward travel, in pixels, that counts as a pull, so taps and small jitters
	 * still reach the list.
	 */
	private int touchSlop;
	/**
	 * 64dp in pixels, which is 192 at density 3. It is the pull needed to refresh and where the
	 * list rests while refreshing. A sixth of it, 32 px, becomes the spinner's top margin.
	 */
	private int refreshOffset;

	public PullRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshOffset = (int) (64 * getResources().getDisplayMetrics().density);
		progress = new ProgressBar(context);
		progress.setVisibility(View.GONE);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullRefreshLayout);
		int colors = a.getResourceId(R.styleable.PullRefreshLayout_colors, 0);
		a.recycle();
		if (colors != 0) {
			// Only the first colour of the array is used; setIndeterminateTintList needs API 21.
			progress.setIndeterminateTintList(ColorStateList.valueOf(getResources().getIntArray(colors)[0]));
		}
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		lp.topMargin = refreshOffset / 6;
		addView(progress, lp);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 转圈画在列表上面
		bringChildToFront(progress);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		// Alpha goes back to 1 because a partial pull may have left the spinner faded.
		progress.setAlpha(1);
		progress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		if (refreshing) {
			animateOffsetToCorrectPosition();
		} else {
			animateOffsetToStartPosition();
		}
	}

	public boolean ismRefreshing() {
		return mRefreshing;
	}

	/** 列表回到顶端原位 **/
	public void animateOffsetToStartPosition() {
		View target = getTarget();
		if (target != null) {
			target.animate().translationY(0);
		}
	}

	/** 列表下移到刷新位置（露出转圈） **/
	public void animateOffsetToCorrectPosition() {
		View target = getTarget();
		if (target != null) {
			target.animate().translationY(refreshOffset);
		}
	}

	private View getTarget() {
		// The constructor adds the spinner before XML inflation adds the list, and onFinishInflate
		// then moves the spinner to the end. So the list is child 0, and with only the spinner
		// present there is no target.
		return getChildCount() > 1 ? getChildAt(0) : null;
	}

	private boolean canPull() {
		View target = getTarget();
		// Pulling is blocked while the view is disabled, while isDragged is false, during a
		// refresh, or when the list is not at its top. Without a target only the first three
		// checks apply.
		return isEnabled() && isDragged && !mRefreshing && (target == null || !target.canScrollVertically(-1));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// downY and dragging reset on every finger-down, even when pulling is blocked, so an old
		// drag never carries over.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			dragging = false;
		}
		if (!canPull()) {
			return false;
		}
		// Example: with a touchSlop of 24 px, a move to 30 px below the down point starts a drag.
		if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop) {
			dragging = true;
		}
		// Returning true takes the rest of the gesture from the list, which receives a CANCEL.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canPull()) {
			dragging = false;
			return false;
		}
		// Half the finger distance, clamped to 0..2×refreshOffset. A 300 px pull gives 150, and
		// with refreshOffset 192 the list stops at 384 at most.
		float offset = Math.max(0, Math.min((ev.getY() - downY) / 2, refreshOffset * 2));
		View target = getTarget();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			dragging = true;
			if (target != null) {
				target.setTranslationY(offset);
			}
			progress.setVisibility(offset > 0 ? View.VISIBLE : View.GONE);
			// Spinner opacity follows the pull: an offset of 96 px at refreshOffset 192 gives
			// alpha 0.5.
			progress.setAlpha(Math.min(1, offset / refreshOffset));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// Only a real lift at or past refreshOffset refreshes: 400 px of finger travel gives
			// offset 200, which is at least 192. CANCEL always springs back.
			if (ev.getAction() == MotionEvent.ACTION_UP && offset >= refreshOffset) {
				// This also sets mRefreshing, so canPull refuses new pulls until the owner calls
				// setRefreshing(false).
				setRefreshing(true);
				if (listener != null) {
					listener.onRefresh();
				}
			} else {
				setRefreshing(false);
			}
			return true;
		}
		return true;
	}
}
