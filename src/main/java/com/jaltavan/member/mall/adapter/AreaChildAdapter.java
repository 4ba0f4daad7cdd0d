/*
 * Shows each AreaAdressBean's areaName in an item_area_child row. The caller can swap in a new
 * list through upData. getItem returns the bean as Object, so a click handler must cast it back to
 * read the chosen area.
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
 * 小区（二级地址）适配器
 */
public class AreaChildAdapter extends BaseAdapter {
	List<AreaAdressBean> list;
	Context context;

	public AreaChildAdapter(Context context, List<AreaAdressBean> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 更新数据
	 * 
	 * @param list
	 */
	public void upData(List<AreaAdressBean> list) {
		// Swaps in the new list by reference and calls notifyDataSetChanged so the ListView
		// redraws. Passing null would make the next getCount throw.
		this.list = list;
		notifyDataSetChanged();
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
		// A recycled row is reused and only its text is reset, so no stale text survives a rebind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_area_child, null);
		}
		TextView area_item = (TextView) convertView.findViewById(R.id.area_item);
		area_item.setText(list.get(position).getAreaName());
		return convertView;
	}
}
