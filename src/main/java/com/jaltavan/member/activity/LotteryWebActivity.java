/*
 * Loads the lottery page for the signed-in user. onCreate sets up the web view, shows a loading
 * dialog and posts to the pageUrl endpoint. The handler takes the reply, finds the first page
 * whose pageCode is "P-01", and loads its URL with the user's userId and userNum added as query
 * parameters. Otherwise it shows the server message, a no-lottery toast or a network error toast.
 */
package com.jaltavan.member.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.view.MyWebView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 抽奖活动 (NewHomeFragment's home_img_hd2 banner, signed-in users only): the page of the "P-01"
 * entry of pageUrl, the entry whose image that banner shows, opened for the current user.
 */
public class LotteryWebActivity extends BaseActivity {

	private MyWebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the agreement layout, which has the webview id this screen needs.
		setContentView(R.layout.activity_agreement);
		setAtyTitle(getIntent().getStringExtra("title"));
		webview = (MyWebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// Returning true after loadUrl keeps every link the page follows inside this web view.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		ShowDialog("加载中...");
		new VolleyNetWork(this, handler, null, "http://api.voucher-app.example:7090//pageUrl",
				new HashMap<String, String>(), 0).NetWorkPost();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed before any parsing, so every outcome below clears it.
			dialog.dismiss();
			try {
				JSONObject jsonObject = new JSONObject(msg.obj.toString());
				if (jsonObject.optInt("status") != 0) {
					ShowToast(jsonObject.optString("msg"));
					return;
				}
				JSONArray data = jsonObject.optJSONArray("data");
				// Only the first "P-01" entry is used, and the return stops the search there.
				for (int i = 0; i < data.length(); i++) {
					JSONObject page = data.getJSONObject(i);
					if (page.optString("pageCode").equals("P-01")) {
						webview.loadUrl(page.optString("pageUrl") + "?userId=" + MyApplication.user.userID
								+ "&userNum=" + MyApplication.user.userNum);
						return;
					}
				}
				ShowToast("暂无抽奖活动");
			} catch (Exception e) {
				ShowToast("网络错误，稍后重试");
			}
		}
	};
}
