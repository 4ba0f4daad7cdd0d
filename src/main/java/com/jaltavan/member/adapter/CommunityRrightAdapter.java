/*
 * Lists communities under letter headers. Each row's catalog view shows the letter only when it
 * differs from the previous row's letter, so the list must already be grouped by letter. Rows are
 * inflated from the item layout and looked up on every call, with no holder.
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

/**
 * 社区列表，按首字母分组（列表须已按字母排序）
 */
public class CommunityRrightAdapter extends BaseAdapter {
	Context context;
	List<LocalInfo> list;

	public CommunityRrightAdapter(Context context, List<LocalInfo> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item, null);
		}
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		// getLetter must not return null, because equals is called on it below.
		String letter = list.get(position).getLetter();
		// The letter header shows only on the first row of each letter.
		if (position == 0 || !letter.equals(list.get(position - 1).getLetter())) {
			// For example letters A, A, B give headers on rows 0 and 2, and row 1's header is
			// removed with GONE.
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(letter);
		} else {
			catalog.setVisibility(View.GONE);
		}
		title.setText(list.get(position).getLocalName());
		return convertView;
	}
}
