// Stand-in for the Tencent XG push SDK's XGPushConfig (a push service): holds the device token that registration gives.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	static String token;

	/**
	 * Does nothing here; XG's enables the SDK's debug log.
	 */
	public static void enableDebug(Context context, boolean debug) {
	}

	/** The token of the last registration, or null when not registered. */
	public static String getToken(Context context) {
		return token;
	}
}
