/*
 * A WebView subclass with only the XML inflation constructor; it adds no behaviour of its own.
 */
package com.jaltavan.member.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MyWebView extends WebView {

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
