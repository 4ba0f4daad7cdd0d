// Stand-in for the Tencent QQ open SDK's Tencent (a sign-in and share service): no QQ is reached, so a share ends cancelled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		// Runs before shareToQQ returns; QQ's SDK answers after its screen closes.
		listener.onCancel();
	}

	/** No QQ screen was started by this stand-in, so no activity result is QQ's: returns false. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}
}
