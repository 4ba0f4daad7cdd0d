/*
 * Lists return-order tracking entries, one item_mall_returnorder_wl row per track showing its time
 * and remarks. getView inflates a fresh row on every call and does not use convertView.
 */
package com.jaltavan.member.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltavan.member.R;
import com.jaltavan.member.mall.bean.ReturnOrderDetails;

import java.util.List;

public class ReturnOrderTrackAdapter extends BaseAdapter {
	Context context;
	List<ReturnOrderDetails.Track> returnOrderTrackList;

	public ReturnOrderTrackAdapter(Context context,
			List<ReturnOrderDetails.Track> returnOrderTrackList) {
		this.context = context;
		this.returnOrderTrackList = returnOrderTrackList;
	}

	@Override
	public int getCount() {
		// A null track list is treated as empty, giving zero rows.
		return (returnOrderTrackList != null ? returnOrderTrackList.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer, not the Track at that position.
		return position;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_mall_returnorder_wl, null);

		TextView time = (TextView) view.findViewById(R.id.time);

		TextView info = (TextView) view.findViewById(R.id.info);

		LinearLayout layout2 = (LinearLayout) view.findViewById(R.id.layout2);

		time.setText(returnOrderTrackList.get(position).time);

		info.setText(returnOrderTrackList.get(position).remarks);
		return view;
	}

}
