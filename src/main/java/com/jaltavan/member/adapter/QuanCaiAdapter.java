/*
 * Renders a shop's dishes as rows with a thumbnail loaded through the shared bitmapUtils, the
 * goods name and a reference price. Each getView call looks its views up again instead of caching
 * a holder.
 */
package com.jaltavan.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.bean.ShopCaiInfo;

import java.text.DecimalFormat;
import java.util.List;

public class QuanCaiAdapter extends BaseAdapter {
	Context context;
	List<ShopCaiInfo.CaiInfo> list;

	public QuanCaiAdapter(Context context, List<ShopCaiInfo.CaiInfo> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_quan_cai, null);
		}

		ImageView quan_cai_img = (ImageView) convertView
				.findViewById(R.id.quan_cai_img);
		TextView quan_cai_name = (TextView) convertView
				.findViewById(R.id.quan_cai_name);
		TextView quan_cai_price = (TextView) convertView
				.findViewById(R.id.quan_cai_price);
		// The goods thumb path is appended to a fixed file-server base address.
		MyApplication.bitmapUtils.display(quan_cai_img,
				"http://file.shop.example:7097/" + list.get(position).getGoodsThumb());
		quan_cai_name.setText(list.get(position).getGoodsName());
		// getGoodsSpend must hold a numeric string. The "#0.00" pattern pads to two decimals and
		// keeps a leading zero, so "12.5" shows as 12.50 and "0.5" as 0.50.
		Double price = Double.valueOf(list.get(position).getGoodsSpend());
		String pric = new DecimalFormat("#0.00").format(price);
		quan_cai_price.setText("参考价：" + pric+"元");

		return convertView;
	}

}
