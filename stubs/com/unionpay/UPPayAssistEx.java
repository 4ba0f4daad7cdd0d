// Stand-in for the UnionPay plugin's UPPayAssistEx (billing): starts the stand-in pay screen, which answers "cancel" (unpaid) unless a test sets another answer.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
	private static String answer = "cancel";

	/** For tests only: the pay_result the next payments answer ("success", "fail" or "cancel"). */
	public static void setAnswerForTests(String payResult) {
		answer = payResult;
	}

	public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
		activity.startActivityForResult(new Intent(activity, PayActivity.class)
				.putExtra("pay_result", answer), 10);
		return 0;
	}
}
