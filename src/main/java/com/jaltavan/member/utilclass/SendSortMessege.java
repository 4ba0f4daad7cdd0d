/*
 * Opens the device's messaging screen with a prefilled text body, on behalf of the Activity given
 * to the constructor.
 */
package com.jaltavan.member.utilclass;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class SendSortMessege {

	Activity context;

	public SendSortMessege(Activity context) {
		super();
		this.context = context;
	}

	public void sendSMS1(String smsBody) {

		Uri smsToUri = Uri.parse("smsto:");

		Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
		sendIntent.putExtra("sms_body",smsBody);  
		sendIntent.setType("vnd.android-dir/mms-sms");  
		// Started for a result, so the reply comes back to that Activity's onActivityResult with
		// request code 1002.
		context.startActivityForResult(sendIntent, 1002);  

	}
}
