/*
 * Holds a selected and an unselected colour, resolved once from resource ids, and applies one of
 * them to a tab's text. setColorId returns this so it can be chained into setOnTransitionListener.
 * Until it is called, both colours are 0, which is fully transparent.
 */
package com.jaltavan.member.view.viewpagerindicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** tab文字颜色：选中 / 未选中 **/
public class OnTransitionTextListener {

	private int selectColor, unSelectColor;

	public OnTransitionTextListener setColorId(Context context, int selectColorId, int unSelectColorId) {
		selectColor = context.getResources().getColor(selectColorId);
		unSelectColor = context.getResources().getColor(unSelectColorId);
		return this;
	}

	void onTransition(View tab, boolean selected) {
		TextView text = findText(tab);
		if (text != null) {
			text.setTextColor(selected ? selectColor : unSelectColor);
		}
	}

	/** tab本身或其中第一个TextView **/
	private TextView findText(View view) {
		// Searches depth-first. A tab whose layout holds an icon and a label finds the first
		// TextView in child order. A tab with no TextView keeps its colours unchanged.
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView text = findText(group.getChildAt(i));
				if (text != null) {
					return text;
				}
			}
		}
		return null;
	}
}
