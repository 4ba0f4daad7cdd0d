/*
 * Lists recent user activity on the detail page: a masked phone, a coupon name and a time for each
 * CloudCuyDetail.UserDynamic. Rows are recycled through a ViewHolder in the view tag. Phone
 * masking reuses CommunityActivityWinnerAdapter.hidePhone, so both lists hide numbers the same
 * way.
 */
package com.jaltavan.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltavan.member.R;
import com.jaltavan.member.bean.CloudCuyDetail;

import java.util.List;

/**
 * 云购详情页用户动态
 */
public class CommunityActivityDynamicAdapter extends BaseAdapter {

	Context context;
	List<CloudCuyDetail.UserDynamic> list;

	public CommunityActivityDynamicAdapter(Context context, List<CloudCuyDetail.UserDynamic> list) {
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
			// Unlike the comment and winner adapters, this row layout is fixed and cannot be
			// replaced by a subclass.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_communitactivitydetail_userdynamic, null);
			holder.userphone = (TextView) convertView.findViewById(R.id.userphone);
			holder.couponname = (TextView) convertView.findViewById(R.id.couponname);
			holder.createtime = (TextView) convertView.findViewById(R.id.createtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CloudCuyDetail.UserDynamic dynamic = list.get(position);
		// A number like "13912345678" shows as "139****5678". A null, shorter or non-"1" value is
		// shown unmasked.
		holder.userphone.setText(CommunityActivityWinnerAdapter.hidePhone(dynamic.userPhone));
		holder.couponname.setText(dynamic.couponName);
		holder.createtime.setText(dynamic.createTime);
		return convertView;
	}

	class ViewHolder {
		TextView userphone;
		TextView couponname;
		TextView createtime;
	}
}
