/*
 * Sends GET or POST StringRequests through the shared MyApplication.mQueue, sending the caller's
 * map as the HTTP headers. Results are read from the response headers rather than the body:
 * parseNetworkResponse takes "data", "status" and "msg", URL-decodes data and msg as UTF-8, and
 * posts them in a Map as Message.obj to handler with what set to msgWhat. The handler is the only
 * channel that carries results back, since the success listeners do not deliver the body. If any
 * of those headers is missing, the decode throws, the exception is swallowed and no message is
 * sent. Both requests use a 10 s timeout with one retry.
 */
package com.jaltavan.member.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.jaltavan.member.MyApplication;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class VolleyHeaderNetWork {

	String url;
	Response.ErrorListener error;
	RequestQueue queue;
	Context context;
	Handler handler;
	Map<String, String> map;
	private int msgWhat;
	public VolleyHeaderNetWork(Context context, Response.ErrorListener error, String url, Map<String, String> map,
			Handler handler) {
		// Results from this constructor reach the handler with what 0.
		this(context, error, url, map, handler, 0);
	}

	public VolleyHeaderNetWork(Context context, Response.ErrorListener error, String url, Map<String, String> map,
			Handler handler, int msgWhat) {
		this.msgWhat = msgWhat;
		this.context = context;
		this.error = error;
		this.url = url;
		this.map = map;
		this.handler = handler;
		// Read once here, so MyApplication.mQueue must already be created when this object is
		// built.
		queue = MyApplication.mQueue;
	}

	public void loadGetStr() {
		StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
			}
		}, error) {
			protected final String TYPE_UTF8_CHARSET = "charset=UTF-8";
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Logs each header pair, then sends the same map unchanged as request headers.
				Set<Map.Entry<String, String>> query = map.entrySet();
				for (Iterator<Map.Entry<String, String>> it = query.iterator(); it.hasNext();) {
					Map.Entry<String, String> entry = it.next();
					System.out.println(entry.getKey() + "/" + entry.getValue());
				}
				return map;
			}

			 @Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				try {
					String header =response.headers.get("Content-Type");
					// Rewrites the charset so the superclass decodes the body as UTF-8: a missing
					// header becomes "charset=UTF-8", and "text/html" becomes
					// "text/html;charset=UTF-8".
					if(header==null) {
						header = TYPE_UTF8_CHARSET;
						response.headers.put("Content-Type", header);
					} else if(!header.contains("UTF-8")) {
						header+=";"+TYPE_UTF8_CHARSET;
						response.headers.put("Content-Type", header);
					}
					
					Map<String, String> map = response.headers;
					Message msg=new Message();
					Map<String, Object> results = new HashMap<>();
					// URLDecoder.decode throws on a null value, so one absent header skips
					// sendMessage for the whole reply.
					results.put("data", URLDecoder.decode(map.get("data"), "UTF-8"));
					results.put("status", map.get("status"));
					results.put("msg", URLDecoder.decode(map.get("msg"), "UTF-8"));
					msg.obj=results;
					msg.what = msgWhat;
					// Runs on Volley's network thread; the handler delivers the map on its own
					// looper.
					handler.sendMessage(msg );
					System.out.println("msg--"+results.get("msg"));
					System.out.println("status--"+results.get("status"));
					System.out.println("data--"+results.get("data"));
				} catch (Exception e) {  }
				 // Still delegates, so Volley finishes the request normally and calls the empty
				 // success listener.
				 return super.parseNetworkResponse(response);  
			}
		};
		// 10000 ms timeout, one retry, backoff multiplier 1.0, so the retry also waits 10 s.
		RetryPolicy policy = new DefaultRetryPolicy(10000, 1, 1.0f);
		sr.setRetryPolicy(policy);
		queue.add(sr);
	}

	/**
	 * post 请求
	 */
	public void loadPostStr() {

		// The success listener only logs the request header map; results arrive solely through the
		// handler.
		StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				Set<Map.Entry<String, String>> query = map.entrySet();
				for (Iterator<Map.Entry<String, String>> it = query.iterator(); it.hasNext();) {
					Map.Entry<String, String> entry = it.next();
					System.out.println(entry.getKey() + "/" + entry.getValue());
				}
			}
		}, error) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return map;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				try {
					// Unlike the GET path, the Content-Type is left as received, so the body is
					// decoded with whatever charset the server declares.
					String header =response.headers.get("Content-Type");
					Map<String, String> map = response.headers;
					Message msg=new Message();
					Map<String, Object> results = new HashMap<>();
					results.put("data", URLDecoder.decode(map.get("data"), "UTF-8"));
					results.put("status", map.get("status"));
					results.put("msg", URLDecoder.decode(map.get("msg"), "UTF-8"));
					msg.obj=results;
					msg.what = msgWhat;
					handler.sendMessage(msg );
					System.out.println("msg--"+results.get("msg"));
					System.out.println("status--"+results.get("status"));
					System.out.println("data--"+results.get("data"));
				} catch (Exception e) {  }
				 return super.parseNetworkResponse(response);  
			}
		};

		RetryPolicy policy = new DefaultRetryPolicy(10000, // 超时时间
				1, // 最大重试次数
				1.0f);
		sr.setRetryPolicy(policy);
		queue.add(sr);
	}
}
