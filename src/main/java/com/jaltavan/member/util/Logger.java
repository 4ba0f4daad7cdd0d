/*
 * Debug-only logging under the tag "Logger"; every method does nothing unless
 * MyApplication.isDebug is true.
 */
package com.jaltavan.member.util;

import android.util.Log;

import com.jaltavan.member.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

/** 调试日志，只在 debug 版输出 */
public class Logger {

	private static final String TAG = "Logger";

	public static void d(String msg) {
		if (MyApplication.isDebug) {
			// String.valueOf turns a null msg into the text "null".
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void json(String json) {
		if (!MyApplication.isDebug) {
			return;
		}
		try {
			// Pretty-prints with a two-space indent. Input that is not a JSON object, such as an
			// array, fails to parse and is logged as raw text.
			Log.d(TAG, new JSONObject(json).toString(2));
		} catch (JSONException e) {
			Log.d(TAG, String.valueOf(json));
		}
	}

	public static void e(String tag, String msg) {
		if (MyApplication.isDebug) {
			Log.e(tag, String.valueOf(msg));
		}
	}

}
