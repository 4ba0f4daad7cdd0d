// Stand-in for ShareSDK's ShareSDK (a share service): nothing to set up, as no share platform is reached.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
