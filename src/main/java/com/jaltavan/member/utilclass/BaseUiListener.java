/*
 * Receives the share SDK's result callbacks: success shows a toast and starts a SharlOkUtils
 * network call with the given dialog and error listener, while error and cancel only toast and
 * log.
 */
package com.jaltavan.member.utilclass;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.jaltavan.member.view.LoadingDialog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class BaseUiListener implements IUiListener {
	Context context;
	Response.ErrorListener error;
	LoadingDialog mLoadingDialog;

	public BaseUiListener(Context context, LoadingDialog mLoadingDialog, Response.ErrorListener error) {
		this.context = context;
		this.mLoadingDialog = mLoadingDialog;
		this.error = error;
	}

	@Override
	public void onComplete(Object response) {
		Log.i("TAG", response.toString());
		ShowToast("分享成功");
		// Every completed share starts a new request.
		new SharlOkUtils(context, mLoadingDialog, error).NatWork();

	}

	@Override
	public void onError(UiError e) {
		ShowToast("分享失败");
		Log.e("TAG:", "code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);

	}

	@Override
	public void onCancel() {
		ShowToast("分享取消");
		Log.e("TAG:", "onCancel");
	}

	/**
	 * Holds the last toast so the next one cancels it first and messages do not queue up.
	 */
	Toast makeText;

	public void ShowToast(String str) {
		if (makeText != null) {
			makeText.cancel();
		}
		makeText = Toast.makeText(context, str, Toast.LENGTH_SHORT);
		makeText.show();
	}
}
