// Stand-in for the Alipay SDK's PayTask (billing): answers every payment "unpaid" (resultStatus 4000, failed), unless a test sets another answer; the merchant's server asks it which orders were paid, as it would ask Alipay.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PayTask {
	private static String answer = "4000";
	private static final Set<String> paid = ConcurrentHashMap.newKeySet();

	public PayTask(Activity activity) {
	}

	/** For tests only: the resultStatus the next payments answer (e.g. "9000" paid, "6001" cancelled). */
	public static void setAnswerForTests(String resultStatus) {
		answer = resultStatus;
	}

	/** Blocks like the SDK's pay; returns its result text. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (answer.equals("9000"))
			paid.add(orderInfo);
		// memo and result are always empty here, whereas the real SDK fills them with Alipay's
		// message and the payment result.
		return "resultStatus={" + answer + "};memo={};result={}";
	}

	/** Alipay's answer to the merchant's query: whether this order was paid. */
	public static boolean paid(String orderInfo) {
		return paid.contains(orderInfo);
	}

	/** Forgets the orders paid so far: a server started anew numbers its orders from the start again. */
	public static void forgetPaid() {
		paid.clear();
	}
}
