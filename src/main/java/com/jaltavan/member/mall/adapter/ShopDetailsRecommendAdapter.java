/*
 * Binds a caller-owned list of recommended products to item views that show the image, name and
 * price. The adapter keeps the list by reference, so changes the caller makes appear after
 * notifyDataSetChanged. Views are recycled through a ViewHolder kept in each view's tag.
 */
package com.jaltavan.member.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.mall.bean.ShopListInfo;

import java.util.List;

/**
 * 商品详情"猜你喜欢"横向推荐
 */
public class ShopDetailsRecommendAdapter extends BaseAdapter {
	Context context;
	List<ShopListInfo.Recommend> list;

	public ShopDetailsRecommendAdapter(Context context, List<ShopListInfo.Recommend> list) {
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
		ViewHolder holder;
		// A holder is created only for a newly inflated view; a recycled view brings its holder in
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shopdetail_tuijian, null);
			holder.shop_tuijian_img = (ImageView) convertView.findViewById(R.id.shop_tuijian_img);
			holder.tuijian_tv_name = (TextView) convertView.findViewById(R.id.tuijian_tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopListInfo.Recommend info = list.get(position);
		// The image path is joined to the file-host prefix, and the placeholder covers both
		// loading and failure.
		MyApplication.imageLoader.get("http://file.shop.example:7097/" + info.skuImg,
				ImageLoader.getImageListener(holder.shop_tuijian_img, R.drawable.picture_perch, R.drawable.picture_perch));
		holder.tuijian_tv_name.setText(info.skuName);
		// salesPrice is shown exactly as received, with no rounding: "12.5" appears as "￥12.5".
		holder.tv_price.setText("￥" + info.salesPrice);
		return convertView;
	}

	class ViewHolder {
		ImageView shop_tuijian_img;
		TextView tuijian_tv_name;
		TextView tv_price;
	}
}
