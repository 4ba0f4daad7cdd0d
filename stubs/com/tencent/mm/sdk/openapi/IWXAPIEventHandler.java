// Stand-in for the WeChat SDK's IWXAPIEventHandler: receives WeChat's answer in the app's callback activity.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	/**
	 * WeChat's handler also has onReq; only onResp is here.
	 */
	void onResp(BaseResp resp);
}
