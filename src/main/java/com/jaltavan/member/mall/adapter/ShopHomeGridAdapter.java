/*
 * Fills the mall home category grid from a caller-owned list. Each cell shows the category icon,
 * loaded from the file host, and the category name. Views are recycled, but no holder is kept, so
 * the icon and text views are looked up on every bind.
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
import com.jaltavan.member.fragment.bean.ShopHomeGridInfo;

import java.util.List;

/**
 * 商城首页分类格子：图标和分类名
 */
public class ShopHomeGridAdapter extends BaseAdapter {
	Context context;
	List<ShopHomeGridInfo> list;

	public ShopHomeGridAdapter(Context context, List<ShopHomeGridInfo> list) {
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
		// A new cell is inflated only when the grid has no view to recycle.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.home_option, null);
		}
		// Without a holder tag these lookups run on every call, for recycled views too.
		ImageView home_option_icon = (ImageView) convertView.findViewById(R.id.home_option_icon);
		TextView home_option_text = (TextView) convertView.findViewById(R.id.home_option_text);
		MyApplication.imageLoader.get("http://file.shop.example:7097/" + list.get(position).classifyImg,
				ImageLoader.getImageListener(home_option_icon, R.drawable.picture_perch, R.drawable.picture_perch));
		home_option_text.setText(list.get(position).classifyName);
		return convertView;
	}
}
