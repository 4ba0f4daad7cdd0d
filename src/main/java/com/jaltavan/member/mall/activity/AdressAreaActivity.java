/*
 * Lists areas the user chose before and returns one of them to the caller. On creation it posts
 * the user's identity to fetch the history, parses the data array with Gson into the shared list
 * and refreshes the adapter. The screen ends the same way whether the user picks a row or picks a
 * new area through ActivityAddArea, which is started with request code REQ. With setDefault 0 the
 * bean goes back in the result intent under "area"; with 1 it is stored in MyApplication.area and
 * the result carries no data.
 */
package com.jaltavan.member.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.mall.adapter.AreaChooseAdapter;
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

public class AdressAreaActivity extends Activity {
	ListView adress;
	ImageButton back;
	List<AreaAdressBean> list = new ArrayList<AreaAdressBean>();
	AreaChooseAdapter adapter;
	/**
	 * Request code matched in onActivityResult to pick out the ActivityAddArea result.
	 */
	final static int REQ = 1001;
	Button add;
	/**
	 * Only 0 and 1 are handled; with any other value a row tap does nothing.
	 */
	int setDefault;//设置默认区域，0否，1是
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adress_peisong);
		setDefault = this.getIntent().getIntExtra("default",0);
		initView();
		getListData();
	}

	public void initView() {
		back = (ImageButton) findViewById(R.id.title_back);
		add = (Button) findViewById(R.id.other);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						ActivityAddArea.class);
				// The flag is passed on so ActivityAddArea reports the same isdefault value to the
				// server.
				intent.putExtra("default", setDefault);
				startActivityForResult(intent, REQ);
			}
		});
		adress = (ListView) findViewById(R.id.adress_list);
		// The adapter keeps a reference to list, which getListData clears and refills in place, so
		// notifyDataSetChanged is enough to show new data.
		adapter = new AreaChooseAdapter(list, getApplicationContext());
		adress.setAdapter(adapter);
		adress.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (setDefault == 0) {
					Intent intent = new Intent();
					intent.putExtra("area", list.get(position));
					setResult(RESULT_OK, intent);
					finish();
				} else if (setDefault == 1) {
					// With the default flag the choice is published through the application-wide
					// field instead of the result intent.
					MyApplication.area = list.get(position);
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}

	public void getListData() {
		Map<String, String> httpMap = new HashMap<String, String>();
		httpMap.put("userId", MyApplication.user.userID);
		httpMap.put("userNum", MyApplication.user.userNum);
		// History is always requested with isdefault 0, whatever setDefault holds.
		httpMap.put("isdefault", "0");
		VolleyNetWork volley = new VolleyNetWork(this, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Logger.e("debug", response);
				try {
					JSONObject obj = new JSONObject(response);
					if (obj.getInt("status") == 0) {
						JSONArray array = obj.getJSONArray("data");
						// Gson maps each array element to a bean by field name; an empty array
						// yields an empty list and an empty screen.
						ArrayList<AreaAdressBean> data = new Gson()
								.fromJson(
										array.toString(),
										new TypeToken<ArrayList<AreaAdressBean>>() {
										}.getType());
						list.clear();
						list.addAll(data);
						adapter.notifyDataSetChanged();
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
		}, "http://api.mall.example:7090//shop/home/selectHistoryArea", httpMap);
		volley.NetWorkPost();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ && resultCode == RESULT_OK) {
			// ActivityAddArea sets RESULT_OK only together with an intent carrying "area", so data
			// and the extra are present on this path.
			AreaAdressBean area = (AreaAdressBean) data.getExtras()
					.getSerializable("area");
			if (setDefault == 0) {
				Intent intent = new Intent();
				intent.putExtra("area", area);
				setResult(RESULT_OK, intent);
			} else if (setDefault == 1) {
				MyApplication.area = area;
				setResult(RESULT_OK);
			}
			// finish runs for every successful REQ result, so with a setDefault other than 0 or 1
			// the screen closes with no result set.
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
