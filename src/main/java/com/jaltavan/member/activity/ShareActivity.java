/*
 * Builds the invite link and shares it. onCreate sets up the share button and requests getAllLink.
 * The handler appends the user's phone to inviteUrl, keeps the share text and draws the link as a
 * QR code. The button opens SharePop only after url is set. onActivityResult checks SMS shares
 * against the inbox and passes every other result to Tencent.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.bean.SmsInfo;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.utilclass.SharePop;
import com.jaltavan.member.utilclass.SharlOkUtils;
import com.jaltavan.member.utilclass.SmsContent;
import com.tencent.tauth.Tencent;
import com.zxing.encoding.EncodingHandler;

import java.util.List;

import org.json.JSONObject;

/**
 * 邀请好友 (MinFragment's yaoqing_layout): the invite link of getAllLink with the user's phone, as a
 * QR code and through SharePop.
 */
public class ShareActivity extends BaseActivity {

	private SharePop mSharePop;
	private ImageView share_img_ma;
	/**
	 * Both stay null until a status-0 reply is parsed. The click handler uses url being null to
	 * tell that loading has not finished.
	 */
	private String url, content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		setAtyTitle("邀请好友");
		share_img_ma = (ImageView) findViewById(R.id.share_img_ma);
		mSharePop = new SharePop(this);
		findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (url == null) {
					ShowToast("正在获取邀请链接，请稍后");
				} else {
					mSharePop.ShowPopupWindow(v, content, url);
				}
			}
		});
		new VolleyNetWork(this, handler, error, "http://api.example:7090//getAllLink", httpMap, 0).NetWorkPost();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 0 is handled, and unlike the payment screens no dialog is dismissed
			// here.
			switch (msg.what) {
			case 0:
				try {
					JSONObject jo = new JSONObject(msg.obj.toString());
					if (jo.optInt("status") != 0) {
						ShowToast(jo.optString("msg"));
						return;
					}
					JSONObject data = jo.optJSONObject("data");
					// For example inviteUrl "X" and phone "13800000000" give
					// "X?phone=13800000000", which is both shared and encoded.
					url = data.optString("inviteUrl") + "?phone=" + MyApplication.user.phone;
					content = data.optJSONObject("inviteUrls").optString("content");
					// The square side is 210 scaled by screen density, for example 420 pixels at
					// density 2.
					share_img_ma.setImageBitmap(EncodingHandler.createQRCode(url, (int) (210 * MyApplication.density)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	Response.ErrorListener error = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			ShowToast("网络异常");
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 1002 the SMS inbox is read through SmsContent. An empty result counts
		// as cancelled. A first message whose body equals MyApplication.Share_str counts as sent
		// and reports it through SharlOkUtils. Any other first message gets no toast.
		if (requestCode == 1002) {
			List<SmsInfo> ls = new SmsContent(this, Uri.parse("content://sms/")).getSmsInfo();
			if (ls == null || ls.size() == 0) {
				ShowToast("分享取消");
			} else if (ls.get(0).getSmsbody().equals(MyApplication.Share_str)) {
				ShowToast("分享成功");
				new SharlOkUtils(this, dialog, error).NatWork();
			}
		} else {
			// Every other request code goes to the Tencent SDK with SharePop's listener.
			Tencent.onActivityResultData(requestCode, resultCode, data, mSharePop.mBaseUiListener);
		}
	}
}
