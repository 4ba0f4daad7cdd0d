/*
 * Shows a web page whose title, URL and closing style come from the launching intent, in a
 * MyWebView with JavaScript enabled. When code is 1, both the title-bar back button and the
 * hardware back key finish with the activity_close exit animation. Otherwise they finish without
 * it.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.R;
import com.jaltavan.member.view.MyWebView;

public class ImgdetailsActivity extends BaseActivity {
	private ImageButton title_back;
	private TextView tv_title;
	
	String title,url;
	private MyWebView webview;
	int code;
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(code==1){
				finish();
				overridePendingTransition(0, R.anim.activity_close);
			}else{
				finish();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		
		title_back = (ImageButton) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		webview = (MyWebView) findViewById(R.id.webview);
		
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
		// code defaults to 0, which selects the plain finish.
		code = intent.getIntExtra("code", 0);
		init(url);
		tv_title.setText(title);
		title_back.setOnClickListener(click);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(code == 1){
				finish();
				overridePendingTransition(0, R.anim.activity_close);
			}else{
				finish();
			}
		}
		return false;
	}
	
	private void init(String url) {
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		// Returning true after loading the link in the same view keeps navigation inside this
		// WebView.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		webview.loadUrl(url);
	}
	
}
