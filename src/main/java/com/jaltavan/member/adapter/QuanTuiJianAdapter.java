/*
 * Binds a list of recommended goods to list rows. Each row shows a thumbnail loaded from a fixed
 * server prefix plus the item's thumb path, an optional name, and a price with two decimals and a
 * 元 suffix. Rows are reused when a convertView is passed back, so every view is set again on each
 * bind.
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

public class QuanTuiJianAdapter extends BaseAdapter {
	Context context;
	List<ShopCaiInfo.CaiInfo>  list;
	public QuanTuiJianAdapter(Context context,List<ShopCaiInfo.CaiInfo>  list){
		this.context=context;
		this.list=list;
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
		if (convertView==null) {
			// Inflated without a parent, so parent layout params are not applied; later binds
			// reuse this view.
			convertView=LayoutInflater.from(context).inflate(R.layout.quan_tuijian_item, null);
		}
		ImageView quan_tuijian_img=(ImageView) convertView.findViewById(R.id.quan_tuijian_img);
		TextView tuijian_tv_name=(TextView) convertView.findViewById(R.id.tuijian_tv_name);
		TextView tuijian_tv_price=(TextView) convertView.findViewById(R.id.tuijian_tv_price);
		MyApplication.bitmapUtils.display(quan_tuijian_img,"http://files.example:7097/"+list.get(position).getGoodsThumb());
		// A null name hides the name view. A non-null name shows it again.
		if (list.get(position).getGoodsName()==null) {
			tuijian_tv_name.setVisibility(View.GONE);
		}else{
			tuijian_tv_name.setVisibility(View.VISIBLE);
			tuijian_tv_name.setText(list.get(position).getGoodsName());
		}
		Double price=Double.valueOf(list.get(position).getGoodsSpend());
		// The "#0.00" pattern keeps at least one integer digit and exactly two decimals, so 12.5
		// becomes "12.50" and 0.5 becomes "0.50".
		String pric=new DecimalFormat("#0.00").format(price);
		tuijian_tv_price.setText(pric+"元");
		return convertView;
	}

}
