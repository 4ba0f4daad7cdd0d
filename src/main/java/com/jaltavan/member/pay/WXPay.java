/*
 * Builds a WeChat PayReq from the server's prepay reply and sends it to the WeChat app. Construct
 * it with the raw reply string, then call sendPayReq once. A malformed reply or a missing field is
 * logged, and nothing is sent.
 */
package com.jaltavan.member.pay;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付。服务器下单回复的 data 里是微信预支付参数（appid, partnerid, prepayid, noncestr,
 * timestamp, package, sign）。结果由微信交给 wxapi.WXPayEntryActivity，存入 MyApplication.resultType。
 */
public class WXPay {
	private Activity activity;
	private String response;

	public WXPay(Activity activity, String response) {
		this.activity = activity;
		this.response = response;
	}

	public void sendPayReq() {
		try {
			// getJSONObject and each getString throw when their key is absent, so one missing
			// field stops the whole request before anything is sent.
			JSONObject data = new JSONObject(response).getJSONObject("data");
			PayReq req = new PayReq();
			req.appId = data.getString("appid");
			req.partnerId = data.getString("partnerid");
			req.prepayId = data.getString("prepayid");
			req.nonceStr = data.getString("noncestr");
			req.timeStamp = data.getString("timestamp");
			req.packageValue = data.getString("package");
			req.sign = data.getString("sign");
			// The API is created and registered with the appid taken from the reply itself, so
			// this class holds no app id of its own.
			IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
			api.registerApp(req.appId);
			api.sendReq(req);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
