/*
 * Shows each TypeSecInfo's classifyName in a quan_pop_right row. The adapter keeps the caller's
 * list by reference, and a recycled row is reused whenever the ListView offers one.
 */
package com.jaltavan.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltavan.member.R;
import com.jaltavan.member.bean.TypeSecInfo;

import java.util.List;

/**
 * 分类弹窗二级列表
 */
public class PupRightListAdapter extends BaseAdapter {
	Context context;
	List<TypeSecInfo> list;

	public PupRightListAdapter(Context context, List<TypeSecInfo> list) {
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
		// Inflating with a null parent drops the root's layout parameters, so the row takes the
		// ListView's defaults.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.quan_pop_right, null);
		}
		TextView pup_item_tv = (TextView) convertView.findViewById(R.id.pup_item_tv);
		// getItem returns the TypeSecInfo typed as Object, so callers must cast to reach its
		// classify id or parent id.
		pup_item_tv.setText(list.get(position).getClassifyName());
		return convertView;
	}
}
