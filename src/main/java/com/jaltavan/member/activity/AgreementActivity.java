/*
 * Opens a fixed server page in the MyWebView of the activity_agreement layout, under the user
 * agreement title set through setAtyTitle.
 */
package com.jaltavan.member.activity;

import android.os.Bundle;

import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.R;
import com.jaltavan.member.view.MyWebView;

/** 用户协议: the agreement page from the server, in a web view. */
public class AgreementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		setAtyTitle("用户协议");
		MyWebView webview = (MyWebView) findViewById(R.id.webview);
		webview.loadUrl("http://api.example:7090/agreement");
	}
}
