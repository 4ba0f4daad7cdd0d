// Stand-in for the UnionPay plugin's UPPayAssistEx (billing): starts the stand-in pay screen, which answers "fail" (unpaid) unless a test sets another answer; the merchant's server asks it which tn were paid, as it would ask UnionPay.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class UPPayAssistEx {
	private static String answer = "fail";
	private static final Set<String> paid = ConcurrentHashMap.newKeySet();

	/** For tests only: the pay_result the next payments answer ("success", "fail" or "cancel"). */
	public static void setAnswerForTests(String payResult) {
		answer = payResult;
	}

	public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
		// spId, sysProvider and mode are ignored here; UnionPay's mode chooses its live or test
		// environment.
		if (answer.equals("success"))
			paid.add(orderInfo);
		activity.startActivityForResult(new Intent(activity, PayActivity.class)
				.putExtra("pay_result", answer), 10);
		return 0;
	}

	/** UnionPay's answer to the merchant's query: whether this tn was paid. */
	public static boolean paid(String tn) {
		return paid.contains(tn);
	}

	/** Forgets the orders paid so far: a server started anew numbers its orders from the start again. */
	public static void forgetPaid() {
		paid.clear();
	}
}
