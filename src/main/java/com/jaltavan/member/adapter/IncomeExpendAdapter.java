/*
 * Lists income entries with title, amount and creation time from IncomeDetailInfo.Income. Rows are
 * recycled through a ViewHolder stored in the view tag. All three fields are set on every call, so
 * recycled rows never keep old text.
 */
package com.jaltavan.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltavan.member.R;
import com.jaltavan.member.bean.IncomeDetailInfo;

import java.util.List;

/**
 * 收入明细
 */
public class IncomeExpendAdapter extends BaseAdapter {

	Context context;
	List<IncomeDetailInfo.Income> list;

	public IncomeExpendAdapter(Context context, List<IncomeDetailInfo.Income> list) {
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
			// Inflating with a null parent drops the row root's layout parameters; the list
			// applies its defaults.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_income_expend, null);
			holder.fee_type = (TextView) convertView.findViewById(R.id.fee_type);
			holder.fee_money = (TextView) convertView.findViewById(R.id.fee_money);
			holder.fee_time = (TextView) convertView.findViewById(R.id.fee_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IncomeDetailInfo.Income income = list.get(position);
		holder.fee_type.setText(income.title);
		// Amount and time are shown as the bean holds them, with no formatting here.
		holder.fee_money.setText(income.money);
		holder.fee_time.setText(income.createTime);
		return convertView;
	}

	class ViewHolder {
		TextView fee_type;
		TextView fee_money;
		TextView fee_time;
	}
}
