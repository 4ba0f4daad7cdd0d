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
import com.jaltavan.member.bean.TypeInfo;

import java.util.List;

/**
 * 全部分类一级列表
 */
public class AlltypeLeftListAdapter extends BaseAdapter {
	Context context;
	List<TypeInfo> list;
	int pos;

	public AlltypeLeftListAdapter(Context context, List<TypeInfo> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Only stores the index; the caller redraws with notifyDataSetChanged().
	 */
	public void selected(int pos) {
		this.pos = pos;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.quan_pop_left, null);
		}
		ImageView pup_item_img = (ImageView) convertView.findViewById(R.id.pup_item_img);
		TextView pup_item_tv = (TextView) convertView.findViewById(R.id.pup_item_tv);
		convertView.findViewById(R.id.pup_num_num).setVisibility(View.GONE);
		pup_item_tv.setText(list.get(position).getClassifyName());
		MyApplication.imageLoader.get("http://file.shop.example:7097/" + list.get(position).getClassifyIcon(),
				ImageLoader.getImageListener(pup_item_img, R.drawable.picture_perch, R.drawable.picture_perch));
		if (pos == position) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.pop_checked_bg));
			pup_item_tv.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.write));
			pup_item_tv.setTextColor(context.getResources().getColor(R.color.text_huise));
		}
		return convertView;
	}
}
