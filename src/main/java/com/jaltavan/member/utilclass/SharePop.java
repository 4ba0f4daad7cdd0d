/*
 * A bottom popup that offers SMS or QQ sharing of a text with an optional link. Create it once per
 * activity, then call ShowPopupWindow with the content each time. The chosen channel is recorded
 * in MyApplication.share_type, 0 for SMS and 1 for QQ. Every button closes the popup before
 * acting. The Tencent instance and BaseUiListener are public fields that the host activity can
 * reach.
 */
package com.jaltavan.member.utilclass;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.view.LoadingDialog;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.Tencent;

/**
 * 分享窗：短信（requestCode 1002，正文记入 MyApplication.Share_str）或 QQ（结果经 mBaseUiListener）。
 */
public class SharePop {

	static final String QQ_APP_ID = "1105000000";

	public Tencent mTencent;
	public BaseUiListener mBaseUiListener;

	Activity activity;
	PopupWindow mPopupWindow;
	LoadingDialog loadingDialog;
	String content, url;

	public SharePop(Activity activity) {
		this.activity = activity;
		// The loading dialog and the error listener are handed to BaseUiListener; this class only
		// dismisses the dialog itself, in error.
		loadingDialog = new LoadingDialog(activity);
		mTencent = Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext());
		// error is a field initializer, which runs before the constructor body, so it is already
		// set when passed here.
		mBaseUiListener = new BaseUiListener(activity, loadingDialog, error);
		View view = LayoutInflater.from(activity).inflate(R.layout.pop_share_layout, null);
		view.findViewById(R.id.share_sms).setOnClickListener(click);
		view.findViewById(R.id.share_qq).setOnClickListener(click);
		view.findViewById(R.id.pop_btn_no).setOnClickListener(click);
		mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// An empty BitmapDrawable background, together with focusable and outside-touchable, lets
		// a tap outside the popup or the back key close it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
	}

	public void ShowPopupWindow(View view, String content, String url) {
		this.content = content;
		this.url = url;
		// content and url are stored each time the popup is shown, so the click handler always
		// uses the latest values.
		mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup is dismissed first for every button, so cancel needs no case of its own.
			mPopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.share_sms:
				MyApplication.share_type = 0;
				// With a null url only the content is sent. Otherwise the url is appended with no
				// separator: content "Join: " and url "u" give "Join: u".
				MyApplication.Share_str = url == null ? content : content + url;
				new SendSortMessege(activity).sendSMS1(MyApplication.Share_str);
				break;
			case R.id.share_qq:
				MyApplication.share_type = 1;
				Bundle params = new Bundle();
				// The default QQ share type sends a title, a summary and a target link; the app
				// name is used as the title.
				params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
				params.putString(QQShare.SHARE_TO_QQ_TITLE, activity.getString(R.string.app_name));
				params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
				// The url is passed as-is, so a null url reaches QQ as null.
				params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
				mTencent.shareToQQ(activity, params, mBaseUiListener);
				break;
			}
		}
	};

	Response.ErrorListener error = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			// Hides the loading dialog before showing the toast, so it is never left open after an
			// error.
			loadingDialog.dismiss();
			Toast.makeText(activity, "网络错误，稍后重试", Toast.LENGTH_SHORT).show();
		}
	};

}
