/*
 * Lists winners, each with a masked phone, the cloudcuyName and a time from DrawInfo. The static
 * hidePhone is shared with CommunityActivityDynamicAdapter. Rows are recycled through a ViewHolder
 * in the view tag. The rowLayout field lets CommunityActivityWinnerListAdapter reuse the binding
 * with another layout.
 */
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
 * 云购详情页中奖名单（前3名）
 */
public class CommunityActivityWinnerAdapter extends BaseAdapter {

	Context context;
	/**
	 * Only read when a row is inflated, so a subclass must replace it in its constructor before
	 * any getView call.
	 */
	int rowLayout = R.layout.item_communitactivitydetail_winner;
	List<DrawInfo> list;

	public CommunityActivityWinnerAdapter(Context context, List<DrawInfo> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * An 11-digit number starting with "1" becomes "138****5678"; anything else is shown as it is.
	 */
	static String hidePhone(String phone) {
		// Null, ten-digit and "2..."-prefixed values fail this check and come back unchanged, and
		// the substrings below never go out of range.
		if (phone != null && phone.length() == 11 && phone.startsWith("1")) {
			return phone.substring(0, 3) + "****" + phone.substring(7, 11);
		}
		return phone;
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
			convertView = LayoutInflater.from(context).inflate(rowLayout, null);
			holder.userphone = (TextView) convertView.findViewById(R.id.userphone);
			holder.cloudcuyname = (TextView) convertView.findViewById(R.id.cloudcuyname);
			holder.createtime = (TextView) convertView.findViewById(R.id.createtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DrawInfo info = list.get(position);
		// The mask is applied at display time only; the DrawInfo keeps the full number.
		holder.userphone.setText(hidePhone(info.userPhone));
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
