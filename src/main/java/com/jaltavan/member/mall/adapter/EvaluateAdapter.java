/*
 * Binds a list of EvaluateBean reviews to item_evaluate rows. Each row shows the reviewer's phone,
 * the comment date, a star rating, the comment text and the chosen SKU attributes. Like
 * MyMsgAdapter, it caches the five views in a ViewHolder set as the row's tag, so a recycled row
 * only has its values rebound. getItem is typed as EvaluateBean, so callers need no cast.
 */
package com.jaltavan.member.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaltavan.member.R;
import com.jaltavan.member.mall.bean.EvaluateBean;

import java.util.List;

/**
 * 商品评价列表
 */
public class EvaluateAdapter extends BaseAdapter {
	List<EvaluateBean> list;
	Context context;

	public EvaluateAdapter(List<EvaluateBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public EvaluateBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is built and its views are tagged once; every later pass takes the holder back
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_evaluate, null);
			holder.user_phone = (TextView) convertView.findViewById(R.id.user_phone);
			holder.commentdate = (TextView) convertView.findViewById(R.id.commentdate);
			holder.rat_bar = (RatingBar) convertView.findViewById(R.id.rat_bar);
			holder.commentcontent = (TextView) convertView.findViewById(R.id.commentcontent);
			holder.norms = (TextView) convertView.findViewById(R.id.norms);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EvaluateBean bean = getItem(position);
		holder.user_phone.setText(bean.userPhone);
		holder.commentdate.setText(bean.commentDate);
		// A RatingBar shows the value rounded to its step size and capped at its star count, so
		// the stored grade may be shown with less detail than it holds.
		holder.rat_bar.setRating(bean.grade);
		holder.commentcontent.setText(bean.commentContent);
		holder.norms.setText(bean.skuAttributes);
		return convertView;
	}

	/**
	 * A non-static inner class, so each holder keeps a reference to the adapter; it only caches
	 * the five views.
	 */
	class ViewHolder {
		TextView user_phone;
		TextView commentdate;
		RatingBar rat_bar;
		TextView commentcontent;
		TextView norms;
	}
}
