/*
 * Fills each pop_qu_right row of the goods-category pop-up with a ClassifyInfo's classifyName and
 * productCount, both read from public fields. The adapter keeps the caller's list by reference,
 * reuses recycled rows and looks up both TextViews on every bind.
 */
package com.jaltavan.member.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltavan.member.R;
import com.jaltavan.member.mall.bean.ClassifyListInfo;

import java.util.List;

/**
 * 商品分类弹窗列表：分类名和商品数
 */
public class ClassifyAdapter extends BaseAdapter {
	Context context;
	List<ClassifyListInfo.ClassifyInfo> list;

	public ClassifyAdapter(Context context, List<ClassifyListInfo.ClassifyInfo> list) {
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
		// Only inflates a row when none is recycled, so both TextViews are always rewritten to
		// clear the old values.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pop_qu_right, null);
		}
		TextView pop_tv_qu = (TextView) convertView.findViewById(R.id.pop_tv_qu);
		TextView pop_tv_num = (TextView) convertView.findViewById(R.id.pop_tv_num);
		pop_tv_qu.setText(list.get(position).classifyName);
		// The count is passed to setText just as it is stored, with no formatting or unit added.
		pop_tv_num.setText(list.get(position).productCount);
		return convertView;
	}
}
