/*
 * Starts the UnionPay payment control for a server-issued transaction number. MODE selects the
 * environment, and the result returns to the activity's onActivityResult, not to this class.
 */
package com.jaltavan.member.pay;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;

/**
 * 银联支付。用服务器下单得到的交易流水号 tn 打开银联支付控件；结果回到调用方的
 * onActivityResult，extra "pay_result" 为 success / fail / cancel。
 */
public class UPPay {
	// "00" 正式环境，"01" 测试环境
	private static final String MODE = "00";
	private Activity activity;

	public UPPay(Activity activity) {
		this.activity = activity;
	}

	public void postPay(String tn) {
		UPPayAssistEx.startPay(activity, null, null, tn, MODE);
	}
}
