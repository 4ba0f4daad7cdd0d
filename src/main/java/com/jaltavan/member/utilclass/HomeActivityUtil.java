/*
 * Requests nearby vouchers and nearby merchants from the same home endpoint and turns the JSON
 * replies into typed lists. The two Init methods take their coordinates from the caller and post
 * through VolleyNetWork with no error listener. They tag the reply for the handler with code 1 for
 * vouchers and 2 for merchants. The caller then passes the reply text to the matching out method.
 * Because the endpoint is shared, the which value sent as type is the main difference between the
 * two requests, besides the user fields.
 */
package com.jaltavan.member.utilclass;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.bean.MerchantsInfo;
import com.jaltavan.member.bean.QuanItemInfo;
import com.jaltavan.member.util.VolleyNetWork;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivityUtil {
	public static void InitAroundVoucherData(Context context, Handler handler,
			int which, int pageNum, int pageSize,double longitude,double latitude) {
		
		Map<String, String> aroundMap = new HashMap<String, String>();
		aroundMap.put("type", String.valueOf(which));
		// Appending "" turns the double into its decimal text, e.g. 120.5 becomes "120.5";
		// String.valueOf then returns that string unchanged.
		aroundMap.put("longitude", String.valueOf(longitude + ""));
		aroundMap.put("latitude", String.valueOf(latitude + ""));
		aroundMap.put("pageNum", String.valueOf(pageNum));
		aroundMap.put("pageSize", String.valueOf(pageSize));
		// User fields are sent only when a user ID is present; MyApplication.user itself must be
		// non-null.
		if (MyApplication.user.userID != null) {
			aroundMap.put("userId", MyApplication.user.userID);
			aroundMap.put("userNum", MyApplication.user.userNum);
		}

		VolleyNetWork volley = new VolleyNetWork(context, handler, null,
				"http://api.voucher-app.example:7090/home/getBestChoiceOfAround", aroundMap, 1);
		volley.NetWorkPost();
	}

	public static void InitAroundMerchantsData(Context context, Handler handler,
			int which, int pageNum, int pageSize,double longitude,double latitude) {
		
		Map<String, String> aroundMap = new HashMap<String, String>();
		aroundMap.put("type", String.valueOf(which));
		aroundMap.put("longitude", String.valueOf(longitude + ""));
		aroundMap.put("latitude", String.valueOf(latitude + ""));
		aroundMap.put("pageNum", String.valueOf(pageNum));
		aroundMap.put("pageSize", String.valueOf(pageSize));

		// Unlike the voucher request, no user fields are sent, and code 2 marks the reply for the
		// handler.
		VolleyNetWork volley = new VolleyNetWork(context, handler, null,
				"http://api.voucher-app.example:7090/home/getBestChoiceOfAround", aroundMap, 2);
		volley.NetWorkPost();
	}

	
	/**
	 *	优惠券信息
	 */
	public static ArrayList<QuanItemInfo> outAroundVoucherData(
			Context context, String initData) {

		JSONObject jsonObject;
		ArrayList<QuanItemInfo> itemInfos = null;

		try {

			// status and msg must be present, or get throws and the method returns null. A status
			// other than 0 shows a toast and returns null. With status 0, Gson deserializes the
			// data field into the list type captured by the TypeToken.
			jsonObject = new JSONObject(initData);
			int status = (Integer) jsonObject.get("status");
			String msg = (String) jsonObject.get("msg");
			if (status != 0) {
				Toast.makeText(context, "数据请求错误,请下拉刷新", Toast.LENGTH_SHORT)
						.show();
				itemInfos = null;

			} else {
				String data = jsonObject.getString("data");
				Gson gson = new Gson();

				Type type = new TypeToken<ArrayList<QuanItemInfo>>() {
				}.getType();
				itemInfos = gson.fromJson(data, type);

			}

		} catch (JSONException e) {

		}

		return itemInfos;

	}
	
	/**
	 * 	商家信息
	 */
	public static ArrayList<MerchantsInfo> outAroundMerchantsData
	(Context context, String initData) {

		JSONObject jsonObject;
		ArrayList<MerchantsInfo> itemInfos = null;

		try {

			// Same flow as outAroundVoucherData, except that the data field becomes a list of
			// MerchantsInfo.
			jsonObject = new JSONObject(initData);
			int status = (Integer) jsonObject.get("status");
			String msg = (String) jsonObject.get("msg");

			if (status != 0) {
				Toast.makeText(context, "数据请求错误,请下拉刷新", Toast.LENGTH_SHORT)
						.show();
				itemInfos = null;
			} else {
				String data = jsonObject.getString("data");
				Gson gson = new Gson();

				Type type = new TypeToken<ArrayList<MerchantsInfo>>() {
				}.getType();
				itemInfos = gson.fromJson(data, type);

			}

		} catch (JSONException e) {

		}

		return itemInfos;

	}
	
}
