/*
 * Fills the old home page's recommendation grid with one image and one name per HomeRecommendInfo.
 * Views are recycled, but the two children are looked up again on every call. Images load through
 * the shared MyApplication.imageLoader from a relative path joined to a fixed file host.
 */
package com.jaltavan.member.adapter;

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
import com.jaltavan.member.bean.HomeRecommendInfo;

import java.util.ArrayList;

/**
 * 旧首页推荐位横向网格
 */
public class HomeRecommendAdapter extends BaseAdapter {
	private ArrayList<HomeRecommendInfo> list;
	private Context context;

	/**
	 * The argument order is list then context, the reverse of most adapters here.
	 */
	public HomeRecommendAdapter(ArrayList<HomeRecommendInfo> list, Context context) {
		this.list = list;
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.home_recommend_item, null);
		}
		ImageView home_recommend_gridimg = (ImageView) convertView.findViewById(R.id.home_recommend_gridimg);
		TextView home_recommend_gridtext = (TextView) convertView.findViewById(R.id.home_recommend_gridtext);
		// picture_perch is shown while the image loads and stays if loading fails.
		MyApplication.imageLoader.get("http://files.shop.example:7097/" + list.get(position).getVoucherImg(),
				ImageLoader.getImageListener(home_recommend_gridimg, R.drawable.picture_perch, R.drawable.picture_perch));
		// The name is read from the list again instead of through a held item.
		home_recommend_gridtext.setText(list.get(position).getVoucherName());
		return convertView;
	}
}
