/*
 * Shows products recommended for one shop. onCreate reads the "shopId" extra and posts it with the
 * app's stored coordinates. handler parses the reply with Gson into ShopCaiInfo, then either fills
 * the list through QuanCaiAdapter or shows a toast, while error handles a failed request.
 */
package com.jaltavan.member.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.adapter.QuanCaiAdapter;
import com.jaltavan.member.bean.ShopCaiInfo;
import com.jaltavan.member.util.VolleyNetWork;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendShopActivity extends BaseActivity {
	private ImageButton title_back;
	private TextView tv_title;
	private ListView recommend_list;
	String shopId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_recommend);
		title_back = (ImageButton) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		recommend_list = (ListView) findViewById(R.id.recommend_list);
		shopId = getIntent().getStringExtra("shopId");
		tv_title.setText("产品推荐");
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		GetRecommendList();
	}

	private void GetRecommendList() {
		Map<String, String> map = new HashMap<String, String>();
		// The coordinates are turned into strings by concatenation.
		map.put("longitude", MyApplication.longitude + "");
		map.put("latitude", MyApplication.latitude + "");
		map.put("shopId", shopId);
		new VolleyNetWork(this, handler, error, "http://if.example:7090/shop/getShopTuijian", map, 0)
				.NetWorkPost();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The reply text is taken as is. A null obj or a reply Gson cannot map would throw
			// here, since nothing catches it.
			String response = msg.obj.toString();
			dialog.dismiss();
			Gson gson = new Gson();
			ShopCaiInfo cinfo = gson.fromJson(response, ShopCaiInfo.class);
			// Status 0 with no items gives a toast. A nonzero status parses the raw text a second
			// time just to read msg.
			if (cinfo.getStatus() == 0) {
				if (cinfo.getData() == null || cinfo.getData().size() == 0) {
					ShowToast("该店暂无推荐产品");
				} else {
					recommend_list.setAdapter(new QuanCaiAdapter(
							RecommendShopActivity.this, cinfo.getData()));
				}
			} else {
				try {
					JSONObject obj = new JSONObject(response);
					ShowToast(obj.optString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	Response.ErrorListener error = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			// A failed request dismisses the dialog and shows a network toast instead of the list.
			dialog.dismiss();
			ShowToast("网络错误");
		}
	};
}
