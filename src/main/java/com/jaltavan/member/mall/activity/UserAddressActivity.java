/*
 * Shows the user's delivery addresses in a list and reloads them from the server each time the
 * screen resumes. It also lets the user switch into a delete mode to pick addresses and remove
 * them. The activity owns the AddressBean list and hands that same instance to AddressAdapter, so
 * every refresh rewrites the list in place and then notifies the adapter. The title buttons swap
 * between the add bar and the delete bar and flip the adapter's mode. The delete button opens a
 * confirmation dialog, then posts the checked ids, and a successful delete triggers another fetch.
 */
package com.jaltavan.member.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.mall.adapter.AddressAdapter;
import com.jaltavan.member.mall.bean.AddressBean;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.view.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址列表
 */
public class UserAddressActivity extends Activity implements View.OnClickListener {
	ListView listView;
	/**
	 * Shared with the adapter by reference; reassigning this field would leave the adapter drawing
	 * the old list, so refreshes change its contents instead.
	 */
	List<AddressBean> list;
	AddressAdapter adapter;
	ImageButton back;
	TextView manage;
	TextView done;
	TextView add;
	LinearLayout ll_add;
	LinearLayout ll_delete;
	Button delete;
	CheckBox selectAll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate also reloads the list after returning from the add
		// or edit screen, so new or changed addresses appear.
		getAddress();
	}

	public void initView() {
		listView = (ListView) findViewById(R.id.list_address);
		list = new ArrayList<AddressBean>();
		adapter = new AddressAdapter(list, this);
		listView.setAdapter(adapter);

		back = (ImageButton) findViewById(R.id.title_back);
		back.setOnClickListener(this);
		manage = (TextView) findViewById(R.id.title_manage);
		manage.setOnClickListener(this);
		done = (TextView) findViewById(R.id.title_done);
		done.setOnClickListener(this);
		add = (TextView) findViewById(R.id.tv_add);
		add.setOnClickListener(this);

		ll_add = (LinearLayout) findViewById(R.id.ll_add);
		ll_delete = (LinearLayout) findViewById(R.id.ll_delete);

		selectAll = (CheckBox) findViewById(R.id.cb_all);
		selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The adapter ignores this unless it is in delete mode, so toggling select-all in
				// normal mode changes nothing.
				adapter.setChecked(isChecked);
			}
		});
		delete = (Button) findViewById(R.id.btn_delete);
		delete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			this.finish();
			break;

		case R.id.title_manage:
			// Manage mode hides the add bar, shows the delete bar and makes the adapter inflate
			// the row layout with check boxes and edit buttons.
			ll_add.setVisibility(View.GONE);
			ll_delete.setVisibility(View.VISIBLE);
			adapter.setDelete(true);
			break;

		case R.id.title_done:
			ll_add.setVisibility(View.VISIBLE);
			ll_delete.setVisibility(View.GONE);
			adapter.setDelete(false);
			break;

		case R.id.tv_add:
			startActivity(new Intent(this, AddUserAddressAcyivity.class));
			break;

		case R.id.btn_delete:
			showDeleteDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * Posts the current user's id and number. On status 0 the data array is parsed with Gson and
	 * copied into the shared list; otherwise the server's msg is toasted. A malformed body is only
	 * logged, and the list stays unchanged.
	 */
	public void getAddress() {
		Map<String, String> httpMap = new HashMap<String, String>();
		httpMap.put("userId", MyApplication.user.userID);
		httpMap.put("userNum", MyApplication.user.userNum);

		new VolleyNetWork(this, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					if (0 == obj.getInt("status")) {
						ArrayList<AddressBean> data = new Gson().fromJson(obj.getJSONArray("data").toString(),
								new TypeToken<ArrayList<AddressBean>>() {
								}.getType());
						// Clear then addAll keeps the adapter's list reference valid. The freshly
						// parsed beans replace the old ones, so checks from the previous load do
						// not carry over.
						list.clear();
						list.addAll(data);
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getApplicationContext(), obj.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getApplicationContext(), "网络异常，稍后重试", Toast.LENGTH_SHORT).show();
			}
		}, "http://api.mall.example:7090//shop/delivery/getUserDeliveryAddressList", httpMap).NetWorkPost();
	}

	/**
	 * Deletion runs only from the dialog's confirm listener, and the dialog is dismissed before
	 * the request starts.
	 */
	public void showDeleteDialog() {
		final MyDialog dialog = new MyDialog(this, 0.8f);
		dialog.show();
		dialog.setText("确定删除选中的地址？");
		dialog.setSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				deleteAddress();
			}
		});
	}

	public void deleteAddress() {
		Map<String, String> httpMap = new HashMap<String, String>();
		httpMap.put("userId", MyApplication.user.userID);
		httpMap.put("userNum", MyApplication.user.userNum);
		// If nothing is checked, getIds returns an empty string and that is sent as it is.
		httpMap.put("deliveryAddressIds", getIds());

		new VolleyNetWork(this, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					if (0 == obj.getInt("status")) {
						Toast.makeText(getApplicationContext(), obj.getString("msg"), Toast.LENGTH_SHORT).show();
						// The list is reloaded from the server rather than having rows removed
						// locally, so it reflects what the server actually holds.
						getAddress();
					} else {
						Toast.makeText(getApplicationContext(), obj.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getApplicationContext(), "网络异常，稍后重试", Toast.LENGTH_SHORT).show();
			}
		}, "http://api.mall.example:7090//shop/delivery/clear", httpMap).NetWorkPost();
	}

	/**
	 * 获取选中地址ID
	 * 
	 * @return String
	 */
	public String getIds() {
		// Concatenates the ids of checked beans in list order, each followed by a comma. With ids
		// 12 and 15 checked the result is 12,15, and with none checked it stays empty.
		String id = "";
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isChecked()) {
				id = id + list.get(i).getDeliveryAddressId() + ",";
			}
		}
		return id;
	}
}
