// Stand-in for the WeChat SDK's IWXAPI (billing): a payment is answered "unpaid" (errCode -1, failed), unless a test sets another answer, by starting the app's <package>.wxapi.WXPayEntryActivity as WeChat does; the merchant's server asks it which prepays were paid, as it would ask WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class IWXAPI {
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	private static int answer = -1;
	private static final Set<String> paid = ConcurrentHashMap.newKeySet();
	private final Context context;

	IWXAPI(Context context) {
		this.context = context;
	}

	/** For tests only: the errCode the next payments answer (0 paid, -1 error, -2 cancelled). */
	public static void setAnswerForTests(int errCode) {
		answer = errCode;
	}

	public boolean registerApp(String appId) {
		return true;
	}

	public boolean sendReq(PayReq req) {
		if (answer == 0)
			paid.add(req.prepayId);
		context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
				.putExtra(EXTRA_ERR_CODE, answer));
		return true;
	}

	/** Reads WeChat's answer from the intent that started the callback activity. */
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		BaseResp resp = new BaseResp();
		// An intent without the extra still reaches onResp, as errCode -1; WeChat's handleIntent
		// returns false for an intent WeChat did not send.
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
		handler.onResp(resp);
		return true;
	}

	/** WeChat's answer to the merchant's query: whether this prepay was paid. */
	public static boolean paid(String prepayId) {
		return paid.contains(prepayId);
	}

	/** Forgets the orders paid so far: a server started anew numbers its orders from the start again. */
	public static void forgetPaid() {
		paid.clear();
	}
}
