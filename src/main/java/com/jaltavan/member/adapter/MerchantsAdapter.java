/*
 * Binds a list of MerchantsInfo records into ListView rows built from the merchants_item layout.
 * getView inflates a row only when no recycled view is offered, keeps its child views in a
 * ViewHolder stored as the view's tag, and then refills every field from the record at that
 * position. Spend and distance arrive as strings and are parsed to numbers before display. Two
 * flags and the activity list decide which badge images are visible. The list is kept by
 * reference, so getCount always reads its current size.
 */
package com.jaltavan.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.bean.MerchantsInfo;

import java.math.BigDecimal;
import java.util.List;

public class MerchantsAdapter extends BaseAdapter {
	List<MerchantsInfo> list;
	Context context;
	
	RequestQueue mQueue;

	public MerchantsAdapter(Context context, List<MerchantsInfo> list) {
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
		// The row id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		View view;
		// A null convertView means there is no recycled row to reuse. Every text and visibility
		// below is set on both paths, because a recycled row still shows the previous record's
		// values.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.merchants_item, null);
			mViewHolder.merchants_item_img = (ImageView) view
					.findViewById(R.id.merchants_item_img);
			mViewHolder.merchants_item_name = (TextView) view
					.findViewById(R.id.merchants_item_name);
			mViewHolder.merchants_item_content = (TextView) view
					.findViewById(R.id.merchants_item_content);
			mViewHolder.merchants_item_price = (TextView) view
					.findViewById(R.id.merchants_item_price);

			mViewHolder.merchants_item_addr = (TextView) view
					.findViewById(R.id.merchants_item_addr);
			mViewHolder.merchants_item_distance = (TextView) view
					.findViewById(R.id.merchants_item_distance);

			mViewHolder.merchants_item_jp = (TextView) view
					.findViewById(R.id.merchants_item_jp);
			mViewHolder.merchants_item_activity = (ImageView) view
					.findViewById(R.id.merchants_item_activity);
			view.setTag(mViewHolder);
		} else {
			view = convertView;
			mViewHolder = (ViewHolder) view.getTag();
		}

		// The record's image path is appended to a fixed server base before it is handed to the
		// shared bitmapUtils.
		MyApplication.bitmapUtils.display(mViewHolder.merchants_item_img,
				"http://files.member-app.example:7097/"
						+ list.get(position).getShopImg());

		mViewHolder.merchants_item_name.setText(list.get(position)
				.getShopName());
		mViewHolder.merchants_item_content.setText(list.get(position)
				.getShopMsg());

		// A null spend shows as 0, and a non-numeric string throws NumberFormatException. The int
		// cast truncates, so "12.9" is shown as "12元".
		double spend = list.get(position).getSpend() == null ? 0 : Double
				.valueOf(list.get(position).getSpend());
		int spend_int = (int) spend;

		mViewHolder.merchants_item_price.setText(spend_int + "元");
		mViewHolder.merchants_item_addr.setText(list.get(position)
				.getShopAdd());

		// Length is treated as metres. Under 50 shows "< 50m" and over 50000 shows "> 50km";
		// exactly 50 falls into the km branch. For example, 1234 becomes 1.234 and is rounded
		// half-up to 1.2, giving "< 1.2km". new BigDecimal(double) rounds the exact binary value,
		// so a length such as 1150 may round down.
		double length = list.get(position).getLength() == null ? 0 : Double
				.valueOf(list.get(position).getLength());

		if (length < 50) {
			mViewHolder.merchants_item_distance.setText("< 50m");
		} else if (length > 50000) {
			mViewHolder.merchants_item_distance.setText("> 50km");
		} else {
			double len = length / 1000;
			len = new BigDecimal(len).setScale(1, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
			mViewHolder.merchants_item_distance.setText("< " + len + "km");
		}
		// The badge shows if either isRefined or isBrand is non-null and not "0"; any other value,
		// including an empty string, counts as set.
		if ((list.get(position).getIsRefined()!=null && !list.get(position)
				.getIsRefined().equals("0"))
				|| (list.get(position).getIsBrand()!=null && !list.get(position).getIsBrand()
						.equals("0"))) {
			mViewHolder.merchants_item_jp.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.merchants_item_jp.setVisibility(View.GONE);
		}

		// The activity icon appears only when the record has at least one activity.
		if (list.get(position).getActivitys() == null
				|| list.get(position).getActivitys().size() == 0) {
			mViewHolder.merchants_item_activity.setVisibility(View.GONE);
		} else {
			mViewHolder.merchants_item_activity.setVisibility(View.VISIBLE);
		}

		return view;
	}

	/**
	 * Holds the child views found once per inflated row, so later binds skip findViewById.
	 */
	public class ViewHolder {
		TextView merchants_item_jp, merchants_item_name,
				merchants_item_content, merchants_item_price,
				merchants_item_addr, merchants_item_distance;
		ImageView merchants_item_activity, merchants_item_img;
	}

}
