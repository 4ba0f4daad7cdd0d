// Stand-in for the Alipay SDK's PayTask (billing): answers every payment "unpaid", as a user who cancels does (resultStatus 6001), unless a test sets another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static String answer = "6001";

	public PayTask(Activity activity) {
	}

	/** For tests only: the resultStatus the next payments answer (e.g. "9000" paid, "6001" cancelled). */
	public static void setAnswerForTests(String resultStatus) {
		answer = resultStatus;
	}

	/** Blocks like the SDK's pay; returns its result text. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={" + answer + "};memo={};result={}";
	}
}
