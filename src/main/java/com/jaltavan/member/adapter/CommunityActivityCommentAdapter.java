/*
 * Lists comment rows, each showing the commenter, date and text of one CloudCuyDetail.Comment.
 * Rows are recycled through a ViewHolder kept in the view tag. The inflated layout comes from the
 * rowLayout field, so subclasses can change the row design while keeping this binding code.
 */
package com.jaltavan.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltavan.member.R;
import com.jaltavan.member.bean.CloudCuyDetail;

import java.util.List;

/**
 * 云购详情页评论
 */
public class CommunityActivityCommentAdapter extends BaseAdapter {

	Context context;
	/**
	 * Read only when a new row is inflated. A subclass must set it in its constructor, before any
	 * getView call, and the replacement layout must have the same three ids.
	 */
	int rowLayout = R.layout.item_communitactivitydetail_comment;
	List<CloudCuyDetail.Comment> list;

	public CommunityActivityCommentAdapter(Context context, List<CloudCuyDetail.Comment> list) {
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
			// Inflating with a null parent drops the layout's root parameters; the row uses the
			// list's defaults.
			convertView = LayoutInflater.from(context).inflate(rowLayout, null);
			holder.commentuser = (TextView) convertView.findViewById(R.id.commentuser);
			holder.commentdate = (TextView) convertView.findViewById(R.id.commentdate);
			holder.commentcontent = (TextView) convertView.findViewById(R.id.commentcontent);
			// The holder saves repeated findViewById calls when the list hands this row back as
			// convertView.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three fields are set on every call, so a recycled row never keeps text from its
		// previous position.
		CloudCuyDetail.Comment comment = list.get(position);
		holder.commentuser.setText(comment.commentUser);
		holder.commentdate.setText(comment.commentDate);
		holder.commentcontent.setText(comment.commentContent);
		return convertView;
	}

	class ViewHolder {
		TextView commentuser;
		TextView commentdate;
		TextView commentcontent;
	}
}
