package com.jaltavan.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltavan.member.R;
import com.jaltavan.member.bean.DrawInfo;

import java.util.List;

/**
 * 中奖名单
 */
public class CommunityActivityWinnerListAdapter extends BaseAdapter {

	Context context;
	List<DrawInfo> list;

	public CommunityActivityWinnerListAdapter(Context context, List<DrawInfo> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_communitactivitywinnerlist, null);
			holder.userphone = (TextView) convertView.findViewById(R.id.userphone);
			holder.cloudcuyname = (TextView) convertView.findViewById(R.id.cloudcuyname);
			holder.createtime = (TextView) convertView.findViewById(R.id.createtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DrawInfo info = list.get(position);
		holder.userphone.setText(CommunityActivityWinnerAdapter.hidePhone(info.userPhone));
		holder.cloudcuyname.setText(info.cloudcuyName);
		holder.createtime.setText(info.createTime);
		return convertView;
	}

	class ViewHolder {
		TextView userphone;
		TextView cloudcuyname;
		TextView createtime;
	}
}
