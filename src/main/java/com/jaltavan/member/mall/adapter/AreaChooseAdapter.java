/*
 * Shows previously used delivery areas in item_adress_area rows, each with the parent district
 * name above the area or street name. The adapter keeps the caller's list by reference, and unlike
 * AreaChildAdapter it has no method to replace that list afterward.
 */
package com.jaltavan.member.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltavan.member.R;
import com.jaltavan.member.mall.bean.AreaAdressBean;

import java.util.List;

/**
 * 历史配送区域适配器
 */
public class AreaChooseAdapter extends BaseAdapter {
	List<AreaAdressBean> list;
	Context context;

	public AreaChooseAdapter(List<AreaAdressBean> list, Context context) {
		this.list = list;
		this.context = context;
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
		// Inflation happens only for a new row, and both TextViews are looked up on every bind
		// because no holder is cached.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_adress_area, null);
		}
		TextView district = (TextView) convertView.findViewById(R.id.district);
		TextView street = (TextView) convertView.findViewById(R.id.street);
		// Two getters on the same bean fill the two lines: getParentName for the district and
		// getAreaName for the area.
		district.setText(list.get(position).getParentName());
		street.setText(list.get(position).getAreaName());
		return convertView;
	}
}
