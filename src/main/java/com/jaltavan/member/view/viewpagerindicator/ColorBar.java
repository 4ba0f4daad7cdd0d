/*
 * A plain holder of a colour and a height in pixels, which ScrollIndicatorView reads directly when
 * it draws the bar.
 */
package com.jaltavan.member.view.viewpagerindicator;

import android.content.Context;

/** ScrollIndicatorView 选中tab下面的色条：颜色、高度(px) **/
public class ColorBar {

	int color;
	int height;

	public ColorBar(Context context, int color, int height) {
		this.color = color;
		this.height = height;
	}
}
