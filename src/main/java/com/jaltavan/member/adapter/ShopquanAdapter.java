/*
 * Renders voucher rows showing the voucher name, a claimed count and a two-part value whose
 * meaning depends on the voucher type. Type "1" rows show a label followed by the price. Other
 * rows show the discount number followed by 折, with the font sizes swapped so the number is always
 * the larger text.
 */
package com.jaltavan.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltavan.member.R;
import com.jaltavan.member.bean.QuanItemInfo;

import java.util.List;

public class ShopquanAdapter extends BaseAdapter {
	Context context;
	List<QuanItemInfo> list;

	public ShopquanAdapter(Context context, List<QuanItemInfo> list) {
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shop_quan, null);
		}
		TextView tv_quan_name = (TextView) convertView.findViewById(R.id.tv_quan_name);
		TextView tv_quan_num = (TextView) convertView.findViewById(R.id.tv_quan_num);
		TextView tv_quan_zhe = (TextView) convertView.findViewById(R.id.tv_quan_zhe);
		TextView tv_quan_ze = (TextView) convertView.findViewById(R.id.tv_quan_ze);

		tv_quan_name.setText(list.get(position).getVoucherName());

		String discount =list.get(position).getDiscount();
		// Both value views are shown on every bind because a recycled row may carry any earlier
		// state.
		tv_quan_zhe.setVisibility(View.VISIBLE);
		tv_quan_ze.setVisibility(View.VISIBLE);
		// voucherType must not be null, since equals is called on it directly.
		if (list.get(position).getVoucherType().equals("1")) {
			tv_quan_zhe.setText("原价");
			tv_quan_zhe.setTextSize(12);
			double discount_y;
			if (list.get(position).getPrice()==null) {
				discount_y=0.00;
			}else{
				discount_y=Double.valueOf(list.get(position).getPrice());
			}
			// Concatenating a double uses Java's default text form, so a price of "25" shows as
			// "25.0" and a null price as "0.0".
			tv_quan_ze.setText(discount_y+"");
			tv_quan_ze.setTextSize(14);
		} else {
			// The discount is parsed only for rows that are not type 1; "8.5" shows as "8.5",
			// while null or non-numeric text throws during binding.
			double discount_d = Double.valueOf(discount);
			tv_quan_zhe.setText(discount_d + "");
			tv_quan_zhe.setTextSize(14);
			tv_quan_ze.setText("折");
			tv_quan_ze.setTextSize(12);
		}
		tv_quan_num.setText("已领取：" + list.get(position).getGetNum());
		return convertView;
	}

}
