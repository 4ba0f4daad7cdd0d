/*
 * Shows search results for a home address, one item_selecthomeadd row per HomeAddInfo, with only
 * the public name field displayed. getItem returns the whole HomeAddInfo as Object, so a caller
 * can read the other fields of the chosen result after a click.
 */
package com.jaltavan.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltavan.member.R;
import com.jaltavan.member.bean.HomeAddInfo;

import java.util.List;

/**
 * 家庭地址搜索结果
 */
public class SelectHomeAddAdapter extends BaseAdapter {
	Context context;
	List<HomeAddInfo> list;

	public SelectHomeAddAdapter(Context context, List<HomeAddInfo> list) {
		this.context = context;
		this.list = list;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_selecthomeadd, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		// Reads the public name field directly, since HomeAddInfo is used through fields rather
		// than a getter here.
		name.setText(list.get(position).name);
		return convertView;
	}
}
