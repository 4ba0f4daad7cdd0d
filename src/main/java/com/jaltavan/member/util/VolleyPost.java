/*
 * Static helper that POSTs a map as form parameters through MyApplication.mQueue. A null listener
 * is replaced by one that forwards the raw body to handler with msgWhat, and a null error listener
 * by one that sends a fixed failure message. The latest request is kept in the static request
 * field and replaced on every call.
 */
package com.jaltavan.member.util;

import android.os.Handler;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaltavan.member.MyApplication;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyPost {

	public static StringRequest request=null;

	public static void NetWorkPost(Response.Listener<String> listener, Response.ErrorListener error, final Handler handler, final int msgWhat,
			final Map<String, String> map, String url) {
		Logger.d(url);
		if (listener == null) {
			listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Message msg = handler.obtainMessage();
					msg.what = msgWhat;
					msg.obj = response;
					handler.sendMessage(msg);
					System.out.println(response);
					 Logger.json(response);
				}
			};
		}
		if (error == null) {
			error = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					try {
						Message msg = handler.obtainMessage();
						// Always what 404, whatever the VolleyError; obj is a JSON string shaped
						// like a server reply with status "1", so handlers can parse it the same
						// way.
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
		request = new StringRequest(Request.Method.POST, url, listener, error) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				// The JSON copy is built only for logging; the map itself becomes the form body.
				JSONObject jsonObj = new JSONObject(map);
				Logger.json(jsonObj.toString());
				return map;
			}
		};
		// 5 s timeout and one retry at the same timeout.
		request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1.0f));
		MyApplication.mQueue.add(request);
	}

}
