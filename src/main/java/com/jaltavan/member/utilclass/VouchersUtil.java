/*
 * Overrides only the list request of MerchantsUtil. Every call asks for a page of ten near the
 * current MyApplication coordinates, with pageNum choosing the page. The filter ids are passed
 * straight through.
 */
package com.jaltavan.member.utilclass;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 券: the vouchers tab's server calls. The type, region and sort bars are MerchantsUtil's; the list
 * asks for shops with their vouchers (type 1), for the signed-in user when there is one.
 */
public class VouchersUtil extends MerchantsUtil {

	/**
	 * Its own reference to the Handler, handed to VolleyNetWork with each list request.
	 */
	private Handler handler;

	public VouchersUtil(Context context, LoadingDialog loadingDialog,
			Response.ErrorListener error, Handler handler) {
		super(context, loadingDialog, error, handler);
		this.handler = handler;
	}

	/**
	 * 初始化List数据（券）
	 * */
	@Override
	public void InitData(int pageNum, String classifyId, String regionId,
			String sortId, String classifyParentId) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNum", String.valueOf(pageNum));
		map.put("type", "1");
		map.put("longitude", String.valueOf(MyApplication.longitude));
		map.put("latitude", String.valueOf(MyApplication.latitude));
		map.put("pageSize", "10");
		// The four filter values are put exactly as given, nulls included, because HashMap accepts
		// null values.
		map.put("classifyId", classifyId);
		map.put("regionId", regionId);
		map.put("sortId", sortId);
		map.put("classifyParentId", classifyParentId);
		// A visitor without a userID sends neither user field. The userId and userNum fields
		// always go together or not at all.
		if (MyApplication.user.userID != null) {
			map.put("userId", MyApplication.user.userID);
			map.put("userNum", MyApplication.user.userNum);
		}

		new VolleyNetWork(context, handler, error,
				"http://api.voucher-app.example:7090/shop/getClassifyResult", map, 0).NetWorkPost();
	}
}
