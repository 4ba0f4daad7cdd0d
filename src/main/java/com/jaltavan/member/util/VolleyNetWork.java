/*
 * Gathers the URL, form map and delivery target for a POST and hands them to
 * VolleyPost.NetWorkPost. One constructor delivers the result to a listener; the other two deliver
 * it to a handler. Fields that the chosen constructor does not set stay null or 0.
 */
package com.jaltavan.member.util;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;

import java.util.Map;

/**
 * 表单 POST (VolleyPost)：结果交给 listener，或以 msg.what / msg.obj(String) 发给 handler；
 * 没有 error 时网络错误发 404 与 {"msg":"网络错误","status":"1"}。
 */
public class VolleyNetWork {

	Response.Listener<String> listener;
	Response.ErrorListener error;
	Handler handler;
	String url;
	Map<String, String> map;
	int msgWhat;

	/**
	 * In this listener form, handler stays null and msgWhat stays 0.
	 */
	public VolleyNetWork(Context context, Response.Listener<String> listener, Response.ErrorListener error,
			String url, Map<String, String> map) {
		this.listener = listener;
		this.error = error;
		this.url = url;
		this.map = map;
	}

	public VolleyNetWork(Context context, Handler handler, Response.ErrorListener error, String url,
			Map<String, String> map) {
		// Defaults msgWhat to 0.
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
		// Nothing is sent until this method is called, and each call sends one more request with
		// the same fields.
		VolleyPost.NetWorkPost(listener, error, handler, msgWhat, map, url);
	}

}
