/*
 * Lists districts for community selection, highlighting the one whose index selected() stored. The
 * row reuses the quan_pop_left layout with its image and number hidden, so only the name text
 * remains. Colors are set on every getView call, because recycled rows would otherwise keep the
 * highlight of another position.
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
 * 社区选择左侧区县列表
 */
public class CommunityLeftListAdapter extends BaseAdapter {
	Context context;
	List<LocalInfo> list;
	/**
	 * Defaults to 0, so the first row is highlighted until selected() is called.
	 */
	int pos;

	public CommunityLeftListAdapter(Context context, List<LocalInfo> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Only stores the index; the caller redraws with notifyDataSetChanged().
	 */
	public void selected(int pos) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.quan_pop_left, null);
			// Hidden once at inflation; recycled rows keep these views hidden, since nothing shows
			// them again.
			convertView.findViewById(R.id.pup_item_img).setVisibility(View.GONE);
			convertView.findViewById(R.id.pup_num_num).setVisibility(View.GONE);
		}
		TextView pup_item_tv = (TextView) convertView.findViewById(R.id.pup_item_tv);
		pup_item_tv.setText(list.get(position).getLocalName());
		// Both branches set background and text color. Without the else, a recycled row that was
		// once selected would stay red.
		if (pos == position) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.pop_checked_bg));
			pup_item_tv.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.write));
			pup_item_tv.setTextColor(context.getResources().getColor(R.color.text_huise));
		}
		return convertView;
	}
}
