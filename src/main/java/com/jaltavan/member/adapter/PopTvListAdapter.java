/*
 * Generic base for pop-up text lists. Each row is a pop_tv_list view whose single TextView shows
 * the string that the subclass's text(T) returns for that item.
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
 * 弹窗文字列表: one pop_tv_list row an item, showing the text the subclass takes from it.
 */
public abstract class PopTvListAdapter<T> extends BaseAdapter {
	Context context;
	List<T> list;

	public PopTvListAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Called on every bind, with the item at the row's position taken straight from the list.
	 */
	protected abstract String text(T item);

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
		// Recycled rows carry no holder, so the TextView is looked up again on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pop_tv_list, null);
		}
		TextView pop_tv = (TextView) convertView.findViewById(R.id.pop_tv);
		pop_tv.setText(text(list.get(position)));
		return convertView;
	}
}
