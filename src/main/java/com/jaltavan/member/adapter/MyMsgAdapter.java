/*
 * Binds a list of MessageInfo to item_mymsg rows, each showing a title, the content and the
 * creation time. getView inflates a row only when the ListView has no recycled one to offer. It
 * then caches the three TextViews in a ViewHolder set as the row's tag, so a rebind skips
 * findViewById. The adapter keeps the caller's list by reference and never copies it.
 */
package com.jaltavan.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltavan.member.R;
import com.jaltavan.member.bean.MessageInfo;

import java.util.ArrayList;

/**
 * 我的消息
 */
public class MyMsgAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MessageInfo> list;

	public MyMsgAdapter(ArrayList<MessageInfo> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MessageInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to reuse; a reused row always carries the
		// holder tagged when it was built.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mymsg, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.msg_content = (TextView) convertView.findViewById(R.id.msg_content);
			holder.msg_date = (TextView) convertView.findViewById(R.id.msg_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageInfo info = getItem(position);
		holder.title.setText(info.mTitle);
		holder.msg_content.setText(info.mContent);
		holder.msg_date.setText(info.mCreatetime);
		return convertView;
	}

	private class ViewHolder {
		TextView title;
		TextView msg_content;
		TextView msg_date;
	}
}
