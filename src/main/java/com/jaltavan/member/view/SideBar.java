/*
 * A vertical strip of 27 index entries, A to Z then #, each taking an equal share of the height.
 * Touching or dragging maps the finger's y to an entry and shows it in the optional overlay
 * TextView. The list then scrolls to the first LocalInfo with that letter, and lifting or
 * cancelling hides the overlay. The list given to setListView must be in the same order as the
 * ListView's rows, because its positions go straight to setSelection.
 */
package com.jaltavan.member.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavan.member.bean.LocalInfo;

import java.util.List;

/** 右侧字母索引条：按住某字母时中间显示该字母，列表跳到该字母的第一项 **/
public class SideBar extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView textView;
	private ListView listView;
	private List<LocalInfo> list;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The size is 12 scaled pixels, so the text follows the user's font-size setting.
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		paint.setColor(0xFF666666);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** 按下时显示当前字母的浮层 **/
	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setListView(ListView listView, Context context, List<LocalInfo> list) {
		this.listView = listView;
		this.list = list;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float line = paint.getTextSize() * 1.5f;
		setMeasuredDimension(resolveSize((int) (line * 2), widthMeasureSpec),
				resolveSize((int) (line * LETTERS.length), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			// ascent is negative, so subtracting the average of ascent and descent centres each
			// glyph vertically in its slot.
			canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + h / 2 - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
			return true;
		}
		// Example: y 250 on a 540 px strip gives 250 / 540 × 27 = 12.5, truncated to 12, which is
		// M. A finger slightly above the top also gives 0, because the cast truncates toward zero.
		int i = (int) (event.getY() / getHeight() * LETTERS.length);
		// Drags far enough past either end are ignored, but the event is still consumed so the
		// gesture stays here.
		if (i < 0 || i >= LETTERS.length) {
			return true;
		}
		if (textView != null) {
			textView.setText(LETTERS[i]);
			textView.setVisibility(View.VISIBLE);
		}
		if (listView != null && list != null) {
			// A linear scan. If no entry has the letter, the list stays where it is.
			for (int j = 0; j < list.size(); j++) {
				if (LETTERS[i].equals(list.get(j).getLetter())) {
					listView.setSelection(j);
					break;
				}
			}
		}
		return true;
	}
}
