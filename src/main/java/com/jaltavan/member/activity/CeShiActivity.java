/*
 * Test screen that shows ceshi_activity, with a Volley error listener that toasts a failure and a
 * handler that logs the "data" entry of a Map message.
 */
package com.jaltavan.member.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.R;

import java.util.HashMap;
import java.util.Map;

public class CeShiActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ceshi_activity);
		Map<String, String> map = new HashMap<String, String>();
		map.put("longitude", "29.0123");
		map.put("latitude", "106.0123");
		
	}
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// msg.obj must be a Map with a non-null "data" entry, or the cast or toString throws.
			Map<String, Object> map =(Map<String, Object>) msg.obj;
			Log.i("data", map.get("data").toString());
		};
	};
	Response.ErrorListener error = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			ShowToast("失败");
		}
	};
 }
