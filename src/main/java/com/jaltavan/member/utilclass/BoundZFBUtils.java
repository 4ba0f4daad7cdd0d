/*
 * Static wrappers that POST through VolleyNetWork to the purse/alipay endpoints, tagging replies
 * with fixed message codes (0 list, 1 add, 2 delete, 3 set default, 4 SMS code) for a shared
 * Handler. Calls other than add and SMS read MyApplication.user, which must be set first. isEmail
 * is a local format check that makes no request.
 */
package com.jaltavan.member.utilclass;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.util.VolleyNetWork;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BoundZFBUtils {

	public static void getZFBlist(Context context, Handler handler, Response.ErrorListener error) {
		Map<String, String> map = new HashMap<>();
		map.put("userId", MyApplication.user.userID);
		map.put("userNum", MyApplication.user.userNum);
		new VolleyNetWork(context, handler, error, "http://api.example:7090/user/purse/alipayList",
				map, 0).NetWorkPost();
	}

	/**
	 * The caller's map is posted as is, including any user fields it must carry.
	 */
	public static void addZFB(Context context, Handler handler, Response.ErrorListener error,
			Map<String, String> map) {
		new VolleyNetWork(context, handler, error, "http://api.example:7090/user/purse/alipayAdd",
				map, 1).NetWorkPost();
	}

	public static void DeleteZFB(Context context, String alipayId, Handler handler, Response.ErrorListener error) {
		Map<String, String> map = new HashMap<>();
		map.put("userId", MyApplication.user.userID);
		map.put("userNum", MyApplication.user.userNum);
		map.put("alipayId", alipayId);
		new VolleyNetWork(context, handler, error, "http://api.example:7090/user/purse/alipayDel",
				map, 2).NetWorkPost();
	}

	public static void setDefault(Context context, String alipayId, Handler handler, Response.ErrorListener error) {
		Map<String, String> map = new HashMap<>();
		map.put("userId", MyApplication.user.userID);
		map.put("userNum", MyApplication.user.userNum);
		map.put("alipayId", alipayId);
		new VolleyNetWork(context, handler, error, "http://api.example:7090/user/purse/alipayDefault",
				map, 3).NetWorkPost();
	}

	/**
	 * Same endpoint and message code 4 as BoundBankUtils.SendYZ.
	 */
	public static void SendYZ(Context context, String phoneNum, String type, Handler handler, Response.ErrorListener error) {
		Map<String, String> map = new HashMap<>();
		map.put("phoneNum", phoneNum);// 用户手机号
		map.put("type", type);// 验证码使用类型
		new VolleyNetWork(context, handler, error, "http://api.example:7090/account/postSendSMSCode", map,
				4).NetWorkPost();
	}

	public static boolean isEmail(String email) {
		if (null == email || "".equals(email))
			return false;
		// Compiled on every call.
		Pattern p = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");// 复杂匹配
		Matcher m = p.matcher(email);
		return m.matches();
	}
}
