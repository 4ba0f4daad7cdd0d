/*
 * Lists recommended items on the detail page with a thumbnail, the cloudcuyName and a participant
 * count. Rows are recycled through a ViewHolder. Images load through the shared
 * MyApplication.imageLoader, which fills the row's ImageView when the image arrives.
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
import com.jaltavan.member.bean.CloudCuy;

import java.util.List;

/**
 * 云购详情页推荐
 */
public class CommunityRecommendAdapter extends BaseAdapter {

	Context context;
	List<CloudCuy> list;

	public CommunityRecommendAdapter(Context context, List<CloudCuy> list) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_communitactivitydetail_recommend, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.cloudcuyname = (TextView) convertView.findViewById(R.id.cloudcuyname);
			holder.userdynamiccount = (TextView) convertView.findViewById(R.id.userdynamiccount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CloudCuy info = list.get(position);
		holder.cloudcuyname.setText(info.cloudcuyName);
		// For example a count of 25 shows as "25人参与".
		holder.userdynamiccount.setText(info.userDynamicCount + "人参与");
		// cloudcuySmallImgUrl is a relative path joined to a fixed file host. picture_perch shows
		// both while loading and when loading fails.
		MyApplication.imageLoader.get("http://files.shop.example:7097/" + info.cloudcuySmallImgUrl,
				ImageLoader.getImageListener(holder.image, R.drawable.picture_perch, R.drawable.picture_perch));
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView cloudcuyname;
		TextView userdynamiccount;
	}
}
