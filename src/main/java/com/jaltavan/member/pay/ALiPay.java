/*
 * Runs an Alipay payment on a pooled thread and delivers the result text to the caller's Handler
 * under the caller's what code. Construct it with the activity and handler, then call aliPay with
 * the server's order reply.
 */
package com.jaltavan.member.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.jaltavan.member.MyApplication;

import org.json.JSONObject;

/**
 * 支付宝支付。服务器下单回复的 data 是签好名的订单串，交给支付宝；支付宝的结果文本
 * （含 resultStatus={9000|8000|4000|6001|6002}）以 what 发回调用方的 handler。
 */
public class ALiPay {
	private Activity activity;
	private Handler handler;
	private int what;

	public ALiPay(Activity activity, Handler handler, int what) {
		this.activity = activity;
		this.handler = handler;
		this.what = what;
	}

	public void aliPay(JSONObject object) {
		// optString does not throw when data is missing; it simply yields an empty order string.
		final String orderInfo = object.optString("data");
		// 支付宝的 pay 会阻塞，须在子线程调用
		MyApplication.threadPool.execute(new Runnable() {
			@Override
			public void run() {
				// The true argument asks the SDK to show its own loading indicator while it works.
				String result = new PayTask(activity).pay(orderInfo, true);
				// The result string travels in msg.obj, so the handler, not this worker thread,
				// does any UI work.
				Message msg = handler.obtainMessage(what, result);
				handler.sendMessage(msg);
			}
		});
	}
}
