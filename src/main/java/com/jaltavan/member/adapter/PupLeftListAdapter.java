/*
 * Adapts a list of TypeInfo entries into rows that each show the entry's classify name and an icon
 * fetched through the application-wide Volley ImageLoader, with the count view always hidden. The
 * caller marks one row through selected(), and getView compares each position with that index to
 * choose highlighted or plain colours. pos starts at 0, so the first row is highlighted until
 * selected() is called. selected() does not refresh the list, so a new highlight appears only when
 * the rows are next redrawn, for example after notifyDataSetChanged().
 */
package com.jaltavan.member.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.bean.TypeInfo;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class PupLeftListAdapter extends BaseAdapter {
	Context context;
	List<TypeInfo> list;
	LayoutInflater inflater;
	int pos;
	RequestQueue mQueue;
	ImageLoader imageLoader;
	ImageLoader.ImageListener listener_img;

	public PupLeftListAdapter(Context context, List<TypeInfo> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		mQueue = MyApplication.mQueue;
		imageLoader = MyApplication.imageLoader;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public void selected(int pos) {
		this.pos = pos;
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
			convertView = inflater.inflate(R.layout.quan_pop_left, null);
		}
		ImageView pup_item_img = (ImageView) convertView
				.findViewById(R.id.pup_item_img);
		TextView pup_item_tv = (TextView) convertView
				.findViewById(R.id.pup_item_tv);
		TextView pup_num_num = (TextView) convertView
				.findViewById(R.id.pup_num_num);
		pup_item_tv.setText(list.get(position).getClassifyName());
		pup_num_num.setVisibility(View.GONE);
		// A fresh listener is built for each row so the image lands in this row's ImageView; the
		// placeholder drawable shows while the image loads and again if loading fails.
		listener_img = ImageLoader.getImageListener(pup_item_img,
				R.drawable.image_loader, R.drawable.image_loader);
		// 调用ImageLoader的get方法，加载网络上的图片
		imageLoader.get("http://file.shop.example:7097/" + list.get(position).getClassifyIcon(),
				listener_img);

		// Rows are recycled, so the background and the text colour are set in both branches.
		if (pos == position) {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.pop_checked_bg));

			pup_item_tv.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.write));
			pup_item_tv.setTextColor(context.getResources().getColor(R.color.text_shangpin_info));
		}
		return convertView;
	}
}
