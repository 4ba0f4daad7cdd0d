/*
 * Issues the requests for the merchant-list screen: the filtered merchant list, its
 * classification, region and sort bars, and sub-regions. Each method builds a parameter map and
 * posts it through VolleyNetWork with the shared handler and error listener. The handler tells the
 * replies apart by codes 0 (list), 1 (classify bar), 2 (county query), 3 (sort bar) and 4 (region
 * query). GetType, GetLocal and GetSort show the loading dialog before posting, while InitData and
 * GetSmallLocal do not.
 */
package com.jaltavan.member.utilclass;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.android.volley.Response;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MerchantsUtil {

	Context context;
	LoadingDialog loadingDialog;
	Response.ErrorListener error;
	private Handler handler;

	public MerchantsUtil(Context context, LoadingDialog loadingDialog,
			Response.ErrorListener error, Handler handler) {
		super();
		this.context = context;
		this.loadingDialog = loadingDialog;
		this.error = error;
		this.handler = handler;
	}

	/**
	 * 初始化List数据
	 * */
	public void InitData(int pageNum, String classifyId, String regionId,
			String sortId, String classifyParentId) {

		// Sends the filter ids as given, alongside the page number, a fixed type of 0 and a page
		// size of 10, with coordinates taken from MyApplication.
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNum", String.valueOf(pageNum));
		map.put("type", "0");
		// String.valueOf on a double gives its decimal text, e.g. 120.5 becomes "120.5".
		map.put("longitude",
				String.valueOf(MyApplication.longitude));
		map.put("latitude",
				String.valueOf(MyApplication.latitude));
		map.put("pageSize", "10");
		map.put("classifyId", classifyId);
		map.put("regionId", regionId);
		map.put("sortId", sortId);
		map.put("classifyParentId", classifyParentId);

		VolleyNetWork volleyNetWork = new VolleyNetWork(context, handler, error,
				"http://api.voucher-app.example:7090/shop/getClassifyResult", map, 0);
		volleyNetWork.NetWorkPost();

	}

	/**
	 * 初始化Type数据
	 * */
	public void GetType(String regionId) {

		loadingDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		// The region id is sent under the key addressId, with type fixed at 1; the reply arrives
		// under code 1.
		map.put("type", "1");
		map.put("addressId", regionId);
		VolleyNetWork volleyNetWork = new VolleyNetWork(context, handler, error,
				"http://api.voucher-app.example:7090/shop/getAllClassifyBar", map, 1);
		volleyNetWork.NetWorkPost();

	}

	/**
	 * 初始化本地数据
	 * */
	public void GetLocal() {
		// Posts with an empty parameter map; the reply arrives under code 2.
		loadingDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		VolleyNetWork volleyNetWork = new VolleyNetWork(context, handler, error,
				"http://api.voucher-app.example:7090/area/getQueryCounty", map, 2);
		volleyNetWork.NetWorkPost();
	}

	/**
	 * 初始化排序数据
	 * */
	public void GetSort() {
		loadingDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "1");
		VolleyNetWork volleyNetWork = new VolleyNetWork(context, handler, error,
				"http://api.voucher-app.example:7090/shop/getSortBar", map, 3);
		volleyNetWork.NetWorkPost();
	}

	/**
	 * 初始化子地区
	 * */
	public void GetSmallLocal(String localId,String classifyId,String classifyParentId) {
		// Sends localId together with the current classification ids and type 1, and the reply
		// arrives under code 4.
		Map<String, String> map = new HashMap<String, String>();
		map.put("localId", localId);
		map.put("type", "1");
		map.put("classifyId", classifyId);
		map.put("classifyParentId", classifyParentId);
		VolleyNetWork volleyNetWork = new VolleyNetWork(context, handler, error,
				"http://api.voucher-app.example:7090/home/getQueryRegion", map, 4);
		volleyNetWork.NetWorkPost();

	}

}
