/*
 * The WeChat SDK starts this screen with the payment result, and handleIntent passes it to onResp.
 * onResp records the shifted code and closes the screen at once, leaving the value in
 * MyApplication for the payment page.
 */
package com.jaltavan.member.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.jaltavan.member.MyApplication;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调。微信的 errCode 0 成功 / -1 错误 / -2 取消 存为 MyApplication.resultType
 * -1 / -2 / -3，支付页在 onStart 里读取。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
		MyApplication.resultType = resp.errCode - 1;
		finish();
	}
}
