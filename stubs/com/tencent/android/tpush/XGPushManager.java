// Stand-in for the Tencent XG push SDK's XGPushManager (a push service): registration gives a new device token and calls back at once; no push ever arrives.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.UUID;

public class XGPushManager {
	public static void registerPush(Context context, XGIOperateCallback callback) {
		XGPushConfig.token = UUID.randomUUID().toString().replace("-", "");
		callback.onSuccess(XGPushConfig.token, 0);
	}

	public static void unregisterPush(Context context, XGIOperateCallback callback) {
		XGPushConfig.token = null;
		callback.onSuccess(null, 0);
	}
}
