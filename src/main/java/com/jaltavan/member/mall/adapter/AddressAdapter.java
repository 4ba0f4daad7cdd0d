/*
 * Renders address rows in one of two layouts, switched by the delete flag the activity sets. In
 * normal mode each row shows whether it is the default address and lets the user pick a new
 * default; this updates the row widgets at once and then posts the change. In delete mode each row
 * offers a check box bound to the bean's checked flag and an edit button that opens the
 * add-address screen with that bean. The adapter keeps lists of the widgets it has bound, so
 * select-all and default changes can restyle every bound row directly.
 */
package com.jaltavan.member.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.mall.activity.AddUserAddressAcyivity;
import com.jaltavan.member.mall.bean.AddressBean;
import com.jaltavan.member.util.VolleyNetWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的地址列表适配器
 */
public class AddressAdapter extends BaseAdapter {
	List<AddressBean> list;
	Context context;
	/**
	 * True while in manage mode; getView and setChecked both branch on it.
	 */
	boolean delete;
	/**
	 * These three lists are filled by getView on each bind and are used to reset every bound
	 * default marker and check box at once.
	 */
	List<ImageView> imgs;
	List<TextView> tvs;
	List<CheckBox> cbs;

	public AddressAdapter(List<AddressBean> list, Context context) {
		this.list = list;
		this.context = context;
		tvs = new ArrayList<TextView>();
		imgs = new ArrayList<ImageView>();
		cbs = new ArrayList<CheckBox>();
	}

	/**
	 * 地址列表管理状态，是否为删除
	 * 
	 * @param delete
	 */
	public void setDelete(boolean delete) {
		this.delete = delete;
		notifyDataSetChanged();
	}

	public void setChecked(boolean checked) {
		// Only acts in delete mode. Both the beans and the bound check boxes are set, so the
		// change shows without waiting for a rebind.
		if (delete) {
			for (AddressBean a : list) {
				a.setChecked(checked);
			}
			for (int i = 0; i < cbs.size(); i++) {
				cbs.get(i).setChecked(checked);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AddressBean address = list.get(position);
		// A recycled row is reused only if its layout matches the mode, and only the delete layout
		// contains R.id.select. After switching from normal to delete mode, a normal row has no
		// select view, so presence false differs from delete true and a fresh delete row is
		// inflated.
		if (convertView == null || (convertView.findViewById(R.id.select) != null) != delete) {
			if (delete) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_address_delete, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_address_nor, null);
			}
		}

		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView phone = (TextView) convertView.findViewById(R.id.phone);
		TextView area = (TextView) convertView.findViewById(R.id.area);
		TextView detail = (TextView) convertView.findViewById(R.id.detail);

		name.setText(address.getDeliveryMan());
		phone.setText(address.getDeliveryPhone());
		area.setText(address.getDeliveryArea());
		detail.setText(address.getDeliveryAddress());

		if (delete) {
			CheckBox check = (CheckBox) convertView.findViewById(R.id.select);
			// Clearing the listener first stops setChecked from firing a listener left by an
			// earlier bind, which would write the state into another row's bean.
			check.setOnCheckedChangeListener(null);
			check.setChecked(address.isChecked());
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					address.setChecked(isChecked);
				}
			});
			cbs.add(check);
			
			Button modify = (Button) convertView.findViewById(R.id.modify);
			modify.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,AddUserAddressAcyivity.class);
					// The bean travels as an intent extra, so the edit screen receives the address
					// to modify.
					intent.putExtra("address", address);
					context.startActivity(intent);
				}
			});
		} else {
			final TextView text = (TextView) convertView.findViewById(R.id.default_tv);
			final ImageView default_img = (ImageView) convertView.findViewById(R.id.default_img);
			// An isDefault of 1 marks the default row. That row gets the highlighted colour and
			// icon and no click listener, so tapping it does nothing.
			if ("1"
					.equals(address.getIsDefault())) {
				text.setTextColor(context.getResources().getColor(
						R.color.text_shangpin_info));
				default_img.setBackgroundResource(R.drawable.myquan_ok);
				default_img.setOnClickListener(null);
			} else {
				text.setTextColor(context.getResources()
						.getColor(R.color.write));
				default_img.setBackgroundResource(R.drawable.myquan_not);
				default_img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Every bound row is reset to the non-default look and then this row is
						// highlighted, before the server has answered.
						for (int i = 0; i < tvs.size(); i++) {
							tvs.get(i).setTextColor(
									context.getResources()
											.getColor(R.color.write));
						}
						text.setTextColor(context.getResources()
								.getColor(R.color.text_shangpin_info));
						for (int j = 0; j < imgs.size(); j++) {
							imgs.get(j).setBackgroundResource(
									R.drawable.myquan_not);
						}
						default_img.setBackgroundResource(R.drawable.myquan_ok);
						setDefault(address.getDeliveryAddressId());
					}
				});
			}
			tvs.add(text);
			imgs.add(default_img);
		}
		return convertView;
	}
	
	/**
	 * 设置默认地址
	 * 
	 * @param addressId
	 */
	public void setDefault(final String addressId){
		// Posts the chosen id for the current user. On status 0 each bean's isDefault becomes 1
		// for the matching id and 0 otherwise, so the next rebind draws the same default. On any
		// other status only the server msg is shown and the beans keep their old values.
		Map<String, String> httpMap = new HashMap<String, String>();
		httpMap.put("userId", MyApplication.user.userID);
		httpMap.put("userNum", MyApplication.user.userNum);
		httpMap.put("deliveryAddressId", addressId);
		new VolleyNetWork(context, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					if (0 == obj.getInt("status")) {
						Toast.makeText(context, "修改住家地址成功", Toast.LENGTH_SHORT).show();
						for (AddressBean a : list)
							a.setIsDefault(a.getDeliveryAddressId().equals(addressId) ? "1" : "0");
					} else {
						Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(context, "网络异常，稍后重试", Toast.LENGTH_SHORT).show();
			}
		}, "http://api.mall.example:7090//shop/delivery/setDefaultDeliveryAddress", httpMap).NetWorkPost();
	}
}
