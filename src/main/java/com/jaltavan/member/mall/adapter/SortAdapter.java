package com.jaltavan.member.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltavan.member.R;
import com.jaltavan.member.mall.bean.SortListinfo;

import java.util.List;

/**
 * 商品排序弹窗列表
 */
public class SortAdapter extends BaseAdapter {
	Context context;
	List<SortListinfo.SortInfo> list;

	public SortAdapter(Context context, List<SortListinfo.SortInfo> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.pop_tv_list, null);
		}
		TextView pop_tv = (TextView) convertView.findViewById(R.id.pop_tv);
		pop_tv.setText(list.get(position).sortName);
		return convertView;
	}
}
