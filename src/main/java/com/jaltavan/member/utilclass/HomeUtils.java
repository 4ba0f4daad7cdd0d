/*
 * Builds the paged menu grid and page-indicator dots for the home screen, and fetches and parses
 * the home screen's data. Menu items are split eight per page. getPageNum gives the page count,
 * createGridView makes one GridView per page, getGunLunLayout builds one dot per page and
 * setRoller highlights the dot for the current page. The Init methods post requests through
 * VolleyNetWork and tag each reply for the shared handler with codes 0 to 4. The out methods then
 * turn the reply text into a filtered JSONArray or typed lists, returning null on a non-zero
 * status or a JSON error.
 */
package com.jaltavan.member.utilclass;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.adapter.HomeMenuAdapter;
import com.jaltavan.member.bean.HomeRecommendInfo;
import com.jaltavan.member.bean.MerchantsInfo;
import com.jaltavan.member.bean.QuanItemInfo;
import com.jaltavan.member.util.VolleyNetWork;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeUtils {

	/**
	 * 设置页数
	 * 
	 * @param number
	 */
	public static int getPageNum(int number) {
		// Counts steps of 8 from 0 while still below number, which is number divided by 8 rounded
		// up: 17 gives i = 0, 8, 16 and so 3 pages, 16 gives 2, and 0 or a negative number gives
		// 0.
		int page = 0;
		for (int i = 0; i - number < 0; i = i + 8) {
			page++;
		}
		return page;
	}

	/**
	 * 动态创建GridView
	 */
	public static List<View> createGridView(Context context, int page, int menuMumber, JSONArray arrayMenu) {

		List<View> viewList = new ArrayList<View>();
		for (int i = 0; i < page; i++) {

			LayoutInflater layoutInflater = LayoutInflater.from(context);
			// Every page holds 8 items except the last, which holds menuMumber % 8, or 8 when that
			// remainder is 0: with 17 items over 3 pages the last page gets 1 item at offset 16,
			// and with 16 items over 2 pages it gets 8.
			int index = 8;
			if (i == page - 1) {
				index = menuMumber % 8;
				if (index == 0) {
					index = 8;
				}
			}

			View view = layoutInflater.inflate(R.layout.home_menu, null);
			HomeMenuAdapter menuAdapter;
			// The adapter receives the item count, the start offset i * 8 into arrayMenu, and a
			// flag that is false only for the last page.
			if (i == (page - 1)) {
				menuAdapter = new HomeMenuAdapter(index, i * 8, context,
						arrayMenu, false);
			} else {
				menuAdapter = new HomeMenuAdapter(index, i * 8, context,
						arrayMenu, true);
			}

			GridView menuGridView = (GridView) view
					.findViewById(R.id.home_menu_grid);
			menuGridView.setAdapter(menuAdapter);

			// Only the GridView is added, not the inflated root, so each list entry is the grid
			// itself.
			viewList.add(menuGridView);

		}
		return viewList;
	}

	/**
	 * 根据当前页数更改滚轮动画
	 */
	public static RelativeLayout getGunLunLayout(int pageNum,
			RelativeLayout gunLunLayout_Father, Context mContext) {

		// Old dots are cleared first so that repeated calls, e.g. after the page count changes,
		// leave a single row.
		if (gunLunLayout_Father != null) {
			gunLunLayout_Father.removeAllViews();
		}
		LinearLayout gunLun_Child = new LinearLayout(mContext);
		for (int n = 0; n < pageNum; n++) {

			ImageView bounceImage = new ImageView(mContext);
			// The first dot starts filled and the rest empty, matching page 0 being the one shown
			// first.
			if (n == 0) {
				bounceImage.setImageResource(R.drawable.viewpager_solid);
			} else {
				bounceImage.setImageResource(R.drawable.viewpager_null);
			}
			// Each dot is 8 density-independent units square, scaled by MyApplication.density,
			// while the 10 left margin is in raw pixels.
			int width = (int) (MyApplication.density * 8);
			int height = (int) (MyApplication.density * 8);

			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
					width, height);
			linearParams.setMargins(10, 0, 0, 0);
			gunLun_Child.addView(bounceImage, linearParams);
		}
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		gunLunLayout_Father.addView(gunLun_Child, relativeParams);
		gunLun_Child.setGravity(Gravity.CENTER_HORIZONTAL);
		return gunLunLayout_Father;
	}

	/**
	 * @param position
	 *            位置
	 * @param pageNum
	 *            页数
	 * @param main_gunview
	 *            存放滚轮的布局
	 */
	public static void setRoller(int position, int pageNum,
			LinearLayout main_gunview) {
		// Clears all pageNum dots before filling the one at position; main_gunview must already
		// hold at least pageNum ImageView children, and position must be below that count.
		for (int n = 0; n < pageNum; n++) {
			ImageView bounceImage = (ImageView) main_gunview.getChildAt(n);
			bounceImage.setImageResource(R.drawable.viewpager_null);
		}
		ImageView bounceImage = (ImageView) main_gunview.getChildAt(position);
		bounceImage.setImageResource(R.drawable.viewpager_solid);

	}

	/**
	 * 底部菜单和推荐位
	 */
	public static void InitData(Context context, Handler handler) {

		// Two requests share one handler: the channel bar reply arrives under code 0, and the
		// recommendation bar, requested with type 1, arrives under code 1.
		Map<String, String> cleanMap = new HashMap<String, String>();
		VolleyNetWork volley = new VolleyNetWork(context, handler, null,
				"http://api.voucher-app.example:7090/home/getHomeChannelBar", cleanMap, 0);
		volley.NetWorkPost();

		Map<String, String> cleanMap1 = new HashMap<String, String>();
		cleanMap1.put("type", "1");
		volley = new VolleyNetWork(context, handler, null, "http://api.voucher-app.example:7090/home/getHomeTuijainBar",
				cleanMap1, 1);
		volley.NetWorkPost();

	}

	/**
	 * 底部
	 */
	public static void InitLuckyData(Context context, Handler handler) {

		Map<String, String> cleanMap = new HashMap<String, String>();
		// Posts with an empty parameter map; its reply uses code 4.
		VolleyNetWork volley = new VolleyNetWork(context, handler, null,
				"http://api.voucher-app.example:7090//pageUrl", cleanMap, 4);
		volley.NetWorkPost();

	}

	/**
	 * 周边优惠券
	 */
	public static void InitAroundVoucherData(Context context, Handler handler,
			int which, int pageNum, int pageSize) {
		Map<String, String> aroundMap = new HashMap<String, String>();
		aroundMap.put("type", String.valueOf(which));
		// Coordinates are read from MyApplication rather than passed in, and the reply uses code
		// 2; the merchants request below uses code 3 on the same endpoint.
		aroundMap.put("longitude",
				String.valueOf(MyApplication.longitude + ""));
		aroundMap
				.put("latitude", String.valueOf(MyApplication.latitude + ""));
		aroundMap.put("pageNum", String.valueOf(pageNum));
		aroundMap.put("pageSize", String.valueOf(pageSize));
		// User fields are added only for a signed-in user, so requests without a user ID omit
		// them.
		if (MyApplication.user.userID != null) {
			aroundMap.put("userId", MyApplication.user.userID);
			aroundMap.put("userNum", MyApplication.user.userNum);
		}

		VolleyNetWork volley = new VolleyNetWork(context, handler, null,
				"http://api.voucher-app.example:7090/home/getBestChoiceOfAround", aroundMap, 2);
		volley.NetWorkPost();
	}

	/**
	 * 周边商家
	 */
	public static void InitAroundMerchantsData(Context context, Handler handler,
			int which, int pageNum, int pageSize) {
		Map<String, String> aroundMap = new HashMap<String, String>();
		aroundMap.put("type", String.valueOf(which));
		aroundMap.put("longitude",
				String.valueOf(MyApplication.longitude + ""));
		aroundMap
				.put("latitude", String.valueOf(MyApplication.latitude + ""));
		aroundMap.put("pageNum", String.valueOf(pageNum));
		aroundMap.put("pageSize", String.valueOf(pageSize));

		VolleyNetWork volley = new VolleyNetWork(context, handler, null,
				"http://api.voucher-app.example:7090/home/getBestChoiceOfAround", aroundMap, 3);
		volley.NetWorkPost();
	}

	/**
	 * 处理菜单信息
	 */
	public static JSONArray outObjectData(Context context, String initData) {
		JSONArray menuArray = null;

		try {

			// A non-zero status shows a toast and returns null, and any JSONException, including a
			// missing data array, also returns null. Otherwise the result can still be empty.
			JSONObject jsonObject = new JSONObject(initData);
			int status = (Integer) jsonObject.get("status");
			if (status != 0) {
				Toast.makeText(context, "数据请求错误,请下拉刷新", Toast.LENGTH_SHORT)
						.show();
				menuArray = null;
			} else {

				JSONArray data = jsonObject.getJSONArray("data");
				menuArray = new JSONArray();
				for (int i = 0; i < data.length(); i++) {
					// Copies every entry except those whose menuName equals one of the two fixed
					// names; e.g. five entries with one such name yield four, in the same order.
					if (!data.optJSONObject(i).optString("menuName").equals("每日新券") && !data.optJSONObject(i).optString("menuName").equals("全部")) {
						menuArray.put(data.optJSONObject(i));
					}
				}
			}

		} catch (JSONException e) {
			return null;

		}

		return menuArray;

	}

	/**
	 * 处理推荐位信息
	 */
	public static ArrayList<HomeRecommendInfo> outRecommendData(
			Context context, String initData) {
		JSONObject jsonObject;
		ArrayList<HomeRecommendInfo> itemInfos = null;
		try {

			// status and msg must exist, or get throws and null is returned; with status 0 Gson
			// deserializes the data field into HomeRecommendInfo items.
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

				Type type = new TypeToken<ArrayList<HomeRecommendInfo>>() {
				}.getType();
				itemInfos = gson.fromJson(data, type);

			}

		} catch (JSONException e) {

		}

		return itemInfos;
	}

	/**
	 * 处理周边商家信息
	 */
	public static ArrayList<MerchantsInfo> outAroundMerchantsData(
			Context context, String initData) {

		JSONObject jsonObject;
		ArrayList<MerchantsInfo> itemInfos = null;

		try {

			// Same status check as outRecommendData, with data deserialized into MerchantsInfo
			// items.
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

	/**
	 * 处理周边优惠券信息
	 */
	public static ArrayList<QuanItemInfo> outAroundVoucherData(
			Context context, String initData) {

		JSONObject jsonObject;
		ArrayList<QuanItemInfo> itemInfos = null;

		try {

			// Same status check, with data deserialized into QuanItemInfo items; a null return
			// means either a bad status or JSON that could not be parsed.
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

}
