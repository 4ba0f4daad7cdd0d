/*
 * Shows each search-history string in an item_text row. The caller's list is used as given, so the
 * rows follow its order and any duplicates in it.
 */
package com.jaltavan.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltavan.member.R;

import java.util.List;

/**
 * 搜索历史
 */
public class SearchAdapter extends BaseAdapter {
	Context context;
	List<String> list;

	public SearchAdapter(Context context, List<String> list) {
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
		// Only inflates a row when none is recycled; a recycled row already holds item_tv.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_text, null);
		}
		TextView item_tv = (TextView) convertView.findViewById(R.id.item_tv);
		// The string goes in as is; the adapter never trims or filters it.
		item_tv.setText(list.get(position));
		return convertView;
	}
}
