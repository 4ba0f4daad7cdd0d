/*
 * Renders a second-level list of LocalInfo rows, each with a local name and its count, and
 * highlights the row whose index was passed to Select(). pos starts at -1, so no row is
 * highlighted until Select() is called. Select() does not refresh the list, so a new highlight
 * appears only when the rows are next redrawn.
 */
package com.jaltavan.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltavan.member.R;
import com.jaltavan.member.bean.LocalInfo;

import java.util.List;

public class QuanLocalAdapter extends BaseAdapter {
	Context context;
	List<LocalInfo> list;
	LayoutInflater inflater;
	int pos = -1;

	/**
	 * 二级列表
	 * 
	 * @param context
	 * @param list
	 */
	public QuanLocalAdapter(Context context, List<LocalInfo> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	public void Select(int pos) {
		this.pos = pos;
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
			convertView = inflater.inflate(R.layout.pop_qu_right, null);
		}
		TextView pop_tv_qu = (TextView) convertView.findViewById(R.id.pop_tv_qu);
		TextView pop_tv_num = (TextView) convertView.findViewById(R.id.pop_tv_num);
		pop_tv_qu.setText(list.get(position).getLocalName());
		pop_tv_num.setText(list.get(position).getA_count());
		
		// Both branches set the background, because a recycled row otherwise keeps the colour it
		// last had.
		if (pos == position) {
			convertView
					.setBackgroundColor(context.getResources().getColor(R.color.pop_checked_bg));
		}else {
			convertView
			.setBackgroundColor(context.getResources().getColor(R.color.write));
		}
		
		return convertView;
	}

}
