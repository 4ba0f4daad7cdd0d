/*
 * Shows a two-level area picker. On creation it posts a fixed city id to fetch top-level areas,
 * turns each returned addressId/addressName pair into a bean and hands the list to the parent
 * adapter. Tapping a child row posts that area with the user's identity and the default flag from
 * the launching intent. Only a zero status finishes the activity with RESULT_OK and the chosen
 * bean under "area". Server errors show the returned msg, network failures show a fixed toast, and
 * malformed JSON is only printed.
 */
package com.jaltavan.member.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.mall.adapter.AreaChildAdapter;
import com.jaltavan.member.mall.adapter.AreaParentAdapter;
import com.jaltavan.member.mall.bean.AreaAdressBean;
import com.jaltavan.member.util.Logger;
import com.jaltavan.member.util.VolleyNetWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAddArea extends Activity {
	TextView title;
	ImageButton back;
	ListView parent;
	ListView child;
	List<AreaAdressBean> parentList;
	AreaParentAdapter parentAdapter;
	List<AreaAdressBean> childList;
	AreaChildAdapter childAdapter;
	/**
	 * Read from the "default" extra, where a missing extra means 0, and sent unchanged as
	 * isdefault by setArea.
	 */
	int setDefault;// 设置默认区域，0否，1是

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_area);
		setDefault = getIntent().getIntExtra("default", 0);
		// initView must run before getList so that parentAdapter exists when the response arrives.
		initView();
		getList();
	}

	public void initView() {
		back = (ImageButton) findViewById(R.id.title_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title_tv);
		parent = (ListView) findViewById(R.id.parent);
		child = (ListView) findViewById(R.id.area);
		childList = new ArrayList<AreaAdressBean>();
		// childAdapter is built first because the parent adapter takes it as a constructor
		// argument; this class itself never adds to childList.
		childAdapter = new AreaChildAdapter(this, childList);
		child.setAdapter(childAdapter);

		parentList = new ArrayList<AreaAdressBean>();
		parentAdapter = new AreaParentAdapter(this, parentList, childAdapter);
		parent.setAdapter(parentAdapter);
		
		child.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItem is cast to the bean type, so the child adapter's items are expected to
				// be AreaAdressBean.
				setArea(((AreaAdressBean)childAdapter.getItem(position)));
			}
		});
	}

	public void getList() {
		Map<String, String> httpMap = new HashMap<String, String>();
		// The city id is fixed, so the same list is requested on every launch.
		httpMap.put("cityId", "500100");
		VolleyNetWork volley = new VolleyNetWork(this, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					// Only status 0 counts as success; any other status shows the server's msg and
					// leaves the parent list as it was.
					if (obj.getInt("status") == 0) {
						JSONArray array = obj.getJSONArray("data");
						List<AreaAdressBean> data = new ArrayList<AreaAdressBean>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							String id = object.getString("addressId");
							String name = object.getString("addressName");
							AreaAdressBean bean = new AreaAdressBean();
							// Only the parent id and name are filled; other bean fields stay
							// unset.
							bean.setParentId(id);
							bean.setParentName(name);
							data.add(bean);
						}
						// upData receives a fresh list on each response rather than the parentList
						// the adapter was built with.
						parentAdapter.upData(data);
					} else {
						Toast.makeText(getApplicationContext(),
								obj.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					// A malformed body or a missing key is only printed, with no message to the
					// user.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getApplicationContext(), "网络异常，稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}, "http://api.mall.example:7090//shop/address/addressList", httpMap);
		volley.NetWorkPost();
	}

	public void setArea(final AreaAdressBean area) {
		Map<String, String> httpMap = new HashMap<String, String>();
		// Reads the logged-in user from MyApplication, so user must be set before this screen
		// opens.
		httpMap.put("userId", MyApplication.user.userID);
		httpMap.put("userNum", MyApplication.user.userNum);
		// The server gets the bean's area id, not the parent id that getList fills.
		httpMap.put("areaId", area.getAreaId());
		httpMap.put("isdefault", String.valueOf(setDefault));
		VolleyNetWork volley = new VolleyNetWork(this, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Logger.e("debug", response);
				try {
					JSONObject obj = new JSONObject(response);
					if (obj.getInt("status") == 0) {
						Intent intent = new Intent();
						// AdressAreaActivity reads this extra back with getSerializable under the
						// same "area" key.
						intent.putExtra("area", area);
						// The result is set only on success; leaving by the back button finishes
						// without it, so the caller sees RESULT_CANCELED.
						setResult(RESULT_OK, intent);
						finish();
					} else {
						Toast.makeText(getApplicationContext(),
								obj.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getApplicationContext(), "网络异常，稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}, "http://api.mall.example:7090//shop/home/configArea", httpMap);
		volley.NetWorkPost();
	}
}
