/*
 * Reports a finished share to the server. NatWork shows the loading dialog and posts the signed-in
 * user's userId and userNum, with MyApplication.share_type as the type. It dismisses the dialog
 * when any response arrives. The error path is left entirely to the ErrorListener given to the
 * constructor, and this class never dismisses the dialog there.
 */
package com.jaltavan.member.utilclass;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** 分享成功后告诉服务器（type 为 MyApplication.share_type：0 短信，1 QQ） */
public class SharlOkUtils {

	Context context;
	LoadingDialog loadingDialog;
	Response.ErrorListener error;

	public SharlOkUtils(Context context, LoadingDialog loadingDialog, Response.ErrorListener error) {
		this.context = context;
		this.loadingDialog = loadingDialog;
		this.error = error;
	}

	public void NatWork() {
		loadingDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", MyApplication.user.userID);
		map.put("userNum", MyApplication.user.userNum);
		map.put("type", MyApplication.share_type + "");
		new VolleyNetWork(context, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				loadingDialog.dismiss();
				try {
					// A body that is not JSON throws here and is only logged below, so the user
					// sees no message; a status other than "0" shows the server's msg.
					JSONObject obj = new JSONObject(response);
					if (!obj.optString("status").equals("0")) {
						Toast.makeText(context, obj.optString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, error, "http://api.example:7090//account/shareSuccess", map).NetWorkPost();
	}

}
