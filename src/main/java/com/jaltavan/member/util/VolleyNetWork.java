package com.jaltavan.member.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.jaltavan.member.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 表单 POST：结果交给 listener，或以 msg.what / msg.obj(String) 发给 handler；
 * 没有 error 时网络错误发 404 与 {"msg":"网络错误","status":"1"}。
 */
public class VolleyNetWork {

	Response.Listener<String> listener;
	Response.ErrorListener error;
	Handler handler;
	String url;
	Map<String, String> map;
	int msgWhat;

	public VolleyNetWork(Context context, Response.Listener<String> listener, Response.ErrorListener error,
			String url, Map<String, String> map) {
		this.listener = listener;
		this.error = error;
		this.url = url;
		this.map = map;
	}

	public VolleyNetWork(Context context, Handler handler, Response.ErrorListener error, String url,
			Map<String, String> map) {
		this(context, handler, error, url, map, 0);
	}

	public VolleyNetWork(Context context, Handler handler, Response.ErrorListener error, String url,
			Map<String, String> map, int msgWhat) {
		this.handler = handler;
		this.error = error;
		this.url = url;
		this.map = map;
		this.msgWhat = msgWhat;
	}

	public void NetWorkPost() {
		if (listener == null) {
			listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Message msg = handler.obtainMessage();
					msg.what = msgWhat;
					msg.obj = response;
					handler.sendMessage(msg);
				}
			};
		}
		if (error == null) {
			error = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					try {
						Message msg = handler.obtainMessage();
						msg.what = 404;
						JSONObject json = new JSONObject();
						json.put("msg", "网络错误");
						json.put("status", "1");
						msg.obj = json.toString();
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
		}
		StringRequest request = new StringRequest(Request.Method.POST, url, listener, error) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return map;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				try {
					return Response.success(new String(response.data, "UTF-8"),
							HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					return super.parseNetworkResponse(response);
				}
			}
		};
		request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
		MyApplication.mQueue.add(request);
	}

}
