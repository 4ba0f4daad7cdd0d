/*
 * Lists fund entries with title, amount and creation time from FundDetailInfo.FundInfo. Rows are
 * recycled through a ViewHolder in the view tag. The constructor's type argument is accepted but
 * not stored, so every type binds rows the same way.
 */
package com.jaltavan.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltavan.member.R;
import com.jaltavan.member.bean.FundDetailInfo.FundInfo;

import java.util.List;

/**
 * 资金明细，每行名称、金额、时间
 */
public class FundDetailAdapter extends BaseAdapter {

	Context context;
	List<FundInfo> list;

	/** type: 10全部，1、3为各自分类；行内容不随它变化 */
	public FundDetailAdapter(Context context, List<FundInfo> list, int type) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_found_details, null);
			holder.item_fond_type = (TextView) convertView.findViewById(R.id.item_fond_type);
			holder.item_fond_money = (TextView) convertView.findViewById(R.id.item_fond_money);
			holder.item_fond_time = (TextView) convertView.findViewById(R.id.item_fond_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each position reads the list as it is now, so the caller changes the same list object
		// and calls notifyDataSetChanged to refresh the rows.
		FundInfo info = list.get(position);
		holder.item_fond_type.setText(info.title);
		// money and createTime are shown exactly as the bean holds them, with no number or date
		// formatting here.
		holder.item_fond_money.setText(info.money);
		holder.item_fond_time.setText(info.createTime);
		return convertView;
	}

	class ViewHolder {
		TextView item_fond_type;
		TextView item_fond_money;
		TextView item_fond_time;
	}
}
