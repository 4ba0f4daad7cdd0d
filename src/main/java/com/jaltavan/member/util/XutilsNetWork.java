/*
 * Sends a POST through xUtils HttpUtils with the given params. Either way it reports exactly one
 * JSONObject to the handler. A body that parses as JSON is passed on unchanged; a body that does
 * not parse and a transport failure both become the same error object. The handler therefore only
 * needs to check status.
 */
package com.jaltavan.member.util;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/** xUtils 表单(文件)上传；handler 收到 msg.what 与 msg.obj(JSONObject)，失败时 status 为 1 */
public class XutilsNetWork {

	RequestParams params;
	String url;
	Handler handler;
	int msgWhat;

	public XutilsNetWork(RequestParams params, String url, Handler handler, int msgWhat) {
		this.params = params;
		this.url = url;
		this.handler = handler;
		this.msgWhat = msgWhat;
	}

	public void XutlsPOST() {
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// A body that is not a JSON object, such as an HTML error page, throws here
					// and is reported as a network failure.
					send(new JSONObject(responseInfo.result));
				} catch (JSONException e) {
					sendError();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				sendError();
			}
		});
	}

	private void sendError() {
		try {
			JSONObject json = new JSONObject();
			// These fixed keys and values cannot make put throw; the catch exists only because
			// JSONException is a checked exception.
			json.put("msg", "网络错误");
			json.put("status", "1");
			send(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void send(JSONObject json) {
		// obtainMessage takes a message from the handler's pool, so what and obj must be set on it
		// before it is sent.
		Message msg = handler.obtainMessage();
		msg.what = msgWhat;
		msg.obj = json;
		handler.sendMessage(msg);
	}

}
