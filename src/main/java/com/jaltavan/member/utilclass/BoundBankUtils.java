/*
 * Static wrappers that build form maps and POST them through VolleyNetWork to the bank-card
 * endpoints. Each call tags its reply with a fixed message code (0 list, 1 add, 2 remove, 3 set
 * default, 4 SMS code, 5 bank list; the address call takes its code from the caller), so one
 * Handler can serve a screen by switching on what. Most calls read userId and userNum from
 * MyApplication.user, which must be non-null first, or the access throws NullPointerException.
 */
package com.jaltavan.member.utilclass;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.util.VolleyNetWork;

import java.util.HashMap;
import java.util.Map;

public class BoundBankUtils {

	public static void getBankCard(Context context, Handler handler, Response.ErrorListener error) {
		Map<String, String> map = new HashMap<>();
		map.put("userId", MyApplication.user.userID);
		map.put("userNum", MyApplication.user.userNum);
		map.put("bankcardType", "9");
		new VolleyNetWork(context, handler, error, "http://api.example:7090/user/bankcard/list",
				map, 0).NetWorkPost();
	}

	/**
	 * The caller's map is sent unchanged, so it must already hold the user fields the endpoint
	 * needs.
	 */
	public static void addBankCard(Context context, Handler handler, Response.ErrorListener error,
			Map<String, String> map) {
		new VolleyNetWork(context, handler, error, "http://api.example:7090/user/bankcard/add", map, 1)
				.NetWorkPost();
	}

	public static void DeleteBankCard(Context context, String bankcardId, Handler handler, Response.ErrorListener error) {
		Map<String, String> map = new HashMap<>();
		map.put("userId", MyApplication.user.userID);
		map.put("userNum", MyApplication.user.userNum);
		map.put("bankcardId", bankcardId);
		new VolleyNetWork(context, handler, error, "http://api.example:7090/user/bankcard/remove",
				map, 2).NetWorkPost();
	}

	public static void setDefault(Context context, String bankcardId, Handler handler, Response.ErrorListener error) {
		Map<String, String> map = new HashMap<>();
		map.put("userId", MyApplication.user.userID);
		map.put("userNum", MyApplication.user.userNum);
		map.put("bankcardId", bankcardId);
		new VolleyNetWork(context, handler, error, "http://api.example:7090/user/bankcard/setDefault",
				map, 3).NetWorkPost();
	}

	/**
	 * Sends no user fields, so it does not need MyApplication.user.
	 */
	public static void SendYZ(Context context, String phoneNum, String type, Handler handler, Response.ErrorListener error) {
		Map<String, String> map = new HashMap<>();
		map.put("phoneNum", phoneNum);// 用户手机号
		map.put("type", type);// 验证码使用类型
		new VolleyNetWork(context, handler, error, "http://api.example:7090/account/postSendSMSCode", map,
				4).NetWorkPost();
	}

	public static void SendBankList(Context context, Handler handler, Response.ErrorListener error) {
		Map<String, String> map = new HashMap<>();
		map.put("userId", MyApplication.user.userID);
		map.put("userNum", MyApplication.user.userNum);
		new VolleyNetWork(context, handler, error, "http://api.example:7090/user/system/bankList", map, 5)
				.NetWorkPost();
	}

	/**
	 * The caller picks msgwat so it can avoid codes 0–5 when sharing a handler with the other
	 * calls.
	 */
	public static void SendBankAddr(Context context, String addressId, Handler handler, int msgwat,Response.ErrorListener error) {
		Map<String, String> map = new HashMap<>();
		map.put("addressId", addressId);
		new VolleyNetWork(context, handler, error, "http://api.example:7090/user/send/sysAddress", map,
				msgwat).NetWorkPost();
	}

}
