/*
 * Opens the system dialer with the number already filled in. ACTION_DIAL does not place the call;
 * the user still has to press call.
 */
package com.jaltavan.member.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CallDialPhone {

	Context context;

	public CallDialPhone(Context context) {
		this.context = context;
	}

	/** 打开拨号界面并填入号码 */
	public void dialPhoneNumber(String phoneNumber) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
		context.startActivity(intent);
	}

}
