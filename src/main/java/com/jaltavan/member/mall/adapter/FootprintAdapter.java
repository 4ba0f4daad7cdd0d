/*
 * Adapter for the footprint list that reports a fixed eight rows with no data items. It inflates
 * one row layout and caches that row's views in a ViewHolder stored as the row tag. Rows alternate
 * in showing a time header, and the select check box is shown only while the manage flag set by
 * IsCheckShow is 1.
 */
package com.jaltavan.member.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltavan.member.R;

/**
 * 足迹列表适配器
 * 
 */
public class FootprintAdapter extends BaseAdapter {
	Context context;
	int isshow ;//0 正常  1 管理
	public class ViewHolder {
		View footprint_view;
		LinearLayout footprint_ll_time;
		TextView footprint_tv_time;//足迹时间
		CheckBox  footprint_check; //选择
		ImageView footprint_img;//图片
		TextView  footprint_tv_content;//内容
		TextView  footprint_tv_price;//价格
		TextView  footprint_tv_dw; //单位
		TextView  footprint_tv_num; //数量
	}
	
	public FootprintAdapter(Context context) {
		this.context = context;
	}
	/**
	 * Only stores the flag; rows already on screen keep their check box visibility until the list
	 * is refreshed, for example through notifyDataSetChanged.
	 */
	public void IsCheckShow(int isshow){
		this.isshow=isshow;
	}

	@Override
	public int getCount() {
		return 8;
	}

	@Override
	public Object getItem(int position) {
		return null;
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
					R.layout.item_footprint, null);
			mViewHolder.footprint_view = convertView
					.findViewById(R.id.footprint_view);
			mViewHolder.footprint_ll_time = (LinearLayout) convertView
					.findViewById(R.id.footprint_ll_time);
			mViewHolder.footprint_tv_time = (TextView) convertView
					.findViewById(R.id.footprint_tv_time);
			mViewHolder.footprint_check = (CheckBox) convertView
					.findViewById(R.id.footprint_check);
			mViewHolder.footprint_img = (ImageView) convertView
					.findViewById(R.id.footprint_img);
			mViewHolder.footprint_tv_content = (TextView) convertView
					.findViewById(R.id.footprint_tv_content);
			mViewHolder.footprint_tv_price = (TextView) convertView
					.findViewById(R.id.footprint_tv_price);
			mViewHolder.footprint_tv_dw = (TextView) convertView
					.findViewById(R.id.footprint_tv_dw);
			mViewHolder.footprint_tv_num = (TextView) convertView
					.findViewById(R.id.footprint_tv_num);
			// Attaching the holder as the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Even positions show the divider view and time header and odd ones hide them, so
		// positions 0 and 2 show the header while 1 and 3 do not. Both branches set visibility
		// because a recycled row may carry either state.
		if (0 == (position % 2)) {
			mViewHolder.footprint_view.setVisibility(View.VISIBLE);
			mViewHolder.footprint_ll_time.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.footprint_view.setVisibility(View.GONE);
			mViewHolder.footprint_ll_time.setVisibility(View.GONE);
		}

		// 0 正常 1 管理
		if (1 == isshow) {
			mViewHolder.footprint_check.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.footprint_check.setVisibility(View.GONE);
		}


		return convertView;
	}

}
