/*
 * Shows draw records in a selectable list used for deleting them. list_delete collects the checked
 * records. Each checkbox click adds or removes its record, checks the caller's select-all CheckBox
 * only when every row is selected, and calls notifyDataSetChanged so rows redraw their check state
 * from list_delete. The action button row is always hidden here, and status icons are set only for
 * take statuses 0, 2 and 3.
 */
package com.jaltavan.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.bean.DrawInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LuckyDeleteAdapter extends BaseAdapter {

	Context context;
	List<DrawInfo> list;
	
	/**
	 * Public so the caller can read the chosen records; it starts empty, and contains and remove
	 * match records through DrawInfo's equals.
	 */
	public List<DrawInfo> list_delete;
	/**
	 * Select-all box owned by the caller; this adapter only sets its checked state and never
	 * listens to it.
	 */
	CheckBox check_all;

	public LuckyDeleteAdapter(Context context, List<DrawInfo> list_delete_all,CheckBox check_all) {
		this.context = context;
		this.list = list_delete_all;
		this.check_all=check_all;
		list_delete=new ArrayList<DrawInfo>();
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
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_lucky_record, null);
			mViewHolder.lucky_img = (ImageView) convertView
					.findViewById(R.id.lucky_img);
			mViewHolder.lucky_type = (ImageView) convertView
					.findViewById(R.id.lucky_type);
			mViewHolder.lucky_name = (TextView) convertView
					.findViewById(R.id.lucky_name);
			mViewHolder.lucky_money = (TextView) convertView
					.findViewById(R.id.lucky_money);
			mViewHolder.lucky_time = (TextView) convertView
					.findViewById(R.id.lucky_time);
			mViewHolder.lucky_num = (TextView) convertView
					.findViewById(R.id.lucky_num);

			mViewHolder.ll_go = (LinearLayout) convertView
					.findViewById(R.id.ll_go);
			mViewHolder.go_use = (Button) convertView.findViewById(R.id.go_use);
			mViewHolder.go_evaluate = (Button) convertView
					.findViewById(R.id.go_evaluate);

			mViewHolder.item_check = (CheckBox) convertView
					.findViewById(R.id.item_check);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Visibilities are set on every bind because this adapter shares item_lucky_record with
		// LuckyRecordAdapter, where the action row can be shown.
		mViewHolder.ll_go.setVisibility(View.GONE);
		mViewHolder.lucky_type.setVisibility(View.VISIBLE);
		mViewHolder.item_check.setVisibility(View.VISIBLE);

		MyApplication.imageLoader.get("http://files.shop.example:7097/"
				+ list.get(position).cloudcuySmallImgUrl, ImageLoader
				.getImageListener(mViewHolder.lucky_img,
						R.drawable.picture_perch, R.drawable.picture_perch));
		mViewHolder.lucky_name.setText(list.get(position).cloudcuyName);
		// Formats to two decimals: "5" becomes "5.00" and "3.456" becomes "3.46"; a non-numeric
		// money value throws NumberFormatException.
		double v = Double.valueOf(list.get(position).cloudcuyMoney);
		String price = new DecimalFormat("#0.00").format(v);
		mViewHolder.lucky_money.setText(price);
		mViewHolder.lucky_time.setText(list.get(position).cloudcuyValidityDate);
		mViewHolder.lucky_num.setText(list.get(position).userDynamicCount
				+ "人参与");

		// 复用的条目也要按当前数据重置勾选状态
		mViewHolder.item_check.setChecked(list_delete.contains(list.get(position)));
		
		// takeStatus must be an integer string, or parseInt throws; values other than 0, 2 and 3
		// set no status icon.
		switch (Integer.parseInt(list.get(position).takeStatus)) {
		case 0:
			// 未中奖
			mViewHolder.lucky_type.setImageResource(R.drawable.lucky_no);
			break;
		case 2:
			// 已兑换
			mViewHolder.lucky_type.setImageResource(R.drawable.lucky_used);
			break;
		case 3:
			// 作废
			mViewHolder.lucky_type.setImageResource(R.drawable.lucky_notime);
			break;
		}
		// The current position is stored in the tag so that the click reads the row the checkbox
		// belongs to at click time.
		mViewHolder.item_check.setTag(position);
		mViewHolder.item_check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int pos=(Integer) v.getTag();
				CheckBox check=(CheckBox) v;
				if(check.isChecked()){
					// The record is added only when the click leaves the box checked and removed
					// when it leaves it unchecked, so each click toggles a single entry.
					list_delete.add(list.get(pos));
				}else{
					list_delete.remove(list.get(pos));
				}
				// With 3 records and 2 selected, select-all is cleared; once the third is
				// selected, the sizes match and it is checked.
				if(list_delete.size()<list.size()){
					check_all.setChecked(false);
				}else{
					check_all.setChecked(true);
				}
				// Redraws all rows so each checkbox again reflects list_delete.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public class ViewHolder {
		public ImageView lucky_img;
		public ImageView lucky_type;
		public TextView lucky_name;
		public TextView lucky_money;
		public TextView lucky_time;
		public TextView lucky_num;
		public LinearLayout ll_go;
		public Button go_use;
		public Button go_evaluate;
		public CheckBox item_check;

	}
}
