/*
 * Lists the detail lines of one bill, used inside MyBillAdapter's rows. Each row shows the price
 * with two decimals and the trade time as "yyyy-MM-dd HH:mm". Both values are strings parsed in
 * getView, so a non-numeric value throws while the row is drawn. Rows are recycled through a
 * ViewHolder.
 */
package com.jaltavan.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltavan.member.R;
import com.jaltavan.member.bean.BillInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 账单详单（嵌套在MyBillAdapter的每一行中）
 */
public class MyBillItemAdapter extends BaseAdapter {

	private Context context;
	private List<BillInfo.Detail> list;

	public MyBillItemAdapter(List<BillInfo.Detail> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns BillInfo.Detail instead of Object, so getView can read the item without a cast.
	 */
	@Override
	public BillInfo.Detail getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mybillitem, null);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.tradeTime = (TextView) convertView.findViewById(R.id.tradeTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BillInfo.Detail detail = getItem(position);
		// The price string is parsed as a double and rounded to two decimals, so "12.5" shows
		// "12.50" and "3.456" shows "3.46". The decimal mark follows the device's default locale.
		holder.price.setText(String.format("%.2f", Double.valueOf(detail.price)));
		// tradeTime is in milliseconds, like the bill's useTime.
		holder.tradeTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long
				.parseLong(detail.tradeTime))));
		return convertView;
	}

	private class ViewHolder {
		TextView price;
		TextView tradeTime;
	}
}
