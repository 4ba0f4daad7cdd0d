/*
 * Shows a user's draw records, each with an image, name, price, validity date, participant count
 * and a status icon chosen from takeStatus. Status 1 shows the use button, and status 2 with
 * isComment "1" shows the evaluate button; the remaining statuses hide the action row. Both
 * buttons share one listener, click, which reads the row position from the button's tag. It then
 * either opens CommunityActivityTradeActivity with the record serialized in a Bundle and type 0,
 * or shows a community evaluation dialog for the record's cloudcuyId.
 */
package com.jaltavan.member.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.jaltavan.member.activity.CommunityActivityTradeActivity;
import com.jaltavan.member.bean.DrawInfo;
import com.jaltavan.member.view.EvaluateUtils;

import java.text.DecimalFormat;
import java.util.List;

public class LuckyRecordAdapter extends BaseAdapter {

	Context context;
	List<DrawInfo> list;

	public LuckyRecordAdapter(Context context, List<DrawInfo> list) {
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

		MyApplication.imageLoader.get("http://files.shop.example:7097/"
				+ list.get(position).cloudcuySmallImgUrl, ImageLoader
				.getImageListener(mViewHolder.lucky_img,
						R.drawable.picture_perch, R.drawable.picture_perch));
		mViewHolder.lucky_name.setText(list.get(position).cloudcuyName);
		// Two-decimal formatting: "5" shows as "5.00"; a non-numeric value throws
		// NumberFormatException.
		double v = Double.valueOf(list.get(position).cloudcuyMoney);
		String price = new DecimalFormat("#0.00").format(v);
		mViewHolder.lucky_money.setText(price);
		mViewHolder.lucky_time.setText(list.get(position).cloudcuyValidityDate);

		mViewHolder.lucky_num.setText(list.get(position).userDynamicCount
				+ "人参与");
		// takeStatus must be an integer string or parseInt throws; a value outside -1 to 3 matches
		// no case and changes neither the action row nor the icon.
		switch (Integer.parseInt(list.get(position).takeStatus)) {
		case -1:
			// 待领取
			mViewHolder.ll_go.setVisibility(View.GONE);
			mViewHolder.lucky_type.setImageResource(R.drawable.lucky_wait);
			break;
		case 0:
			// 未中奖
			mViewHolder.ll_go.setVisibility(View.GONE);
			mViewHolder.lucky_type.setImageResource(R.drawable.lucky_no);
			break;
		case 1:
			// 未兑换
			mViewHolder.ll_go.setVisibility(View.VISIBLE);
			// Both buttons are set explicitly because a recycled row may have shown the evaluate
			// button instead.
			mViewHolder.go_use.setVisibility(View.VISIBLE);
			mViewHolder.go_evaluate.setVisibility(View.GONE);
			mViewHolder.lucky_type.setImageResource(R.drawable.lucky_yes);
			break;
		case 2:
			// 已兑换
			if(list.get(position).isComment.equals("1")){
				mViewHolder.ll_go.setVisibility(View.VISIBLE);
				mViewHolder.go_use.setVisibility(View.GONE);
				mViewHolder.go_evaluate.setVisibility(View.VISIBLE);
			}else{
				mViewHolder.ll_go.setVisibility(View.GONE);
			}
			mViewHolder.lucky_type.setImageResource(R.drawable.lucky_used);
			break;
		case 3:
			// 作废
			mViewHolder.ll_go.setVisibility(View.GONE);
			mViewHolder.lucky_type.setImageResource(R.drawable.lucky_notime);
			break;
		}
		
		// The shared listener has no other link to the row, so each button carries its current
		// position in its tag.
		mViewHolder.go_use.setTag(position);
		mViewHolder.go_evaluate.setTag(position);
		
		mViewHolder.go_use.setOnClickListener(click);
		mViewHolder.go_evaluate.setOnClickListener(click);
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
	
	/**
	 * One listener instance serves every row's two buttons; it tells them apart by view id and
	 * finds the record by the tagged position.
	 */
	android.view.View.OnClickListener click=new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int pos=(Integer) v.getTag();
			switch (v.getId()) {
			case R.id.go_use:
				Bundle mBundle=new Bundle();
				// The whole record travels as a Serializable in a Bundle under "bundle", unlike
				// CommunityActivityItemAdapter, which passes separate extras with type 1.
				mBundle.putSerializable("info", list.get(pos));
				Intent it=new Intent(context, CommunityActivityTradeActivity.class);
				it.putExtra("bundle", mBundle);
				it.putExtra("type", 0);
				context.startActivity(it);
				break;
			case R.id.go_evaluate:
				EvaluateUtils evaluateUtils=new EvaluateUtils(context);
				// The dialog receives the clicked view and the record's cloudcuyId.
				evaluateUtils.showCommunityDialog(v, list.get(pos).cloudcuyId);
				break;
			}
		}
	};
}
