/*
 * Shows the same comment rows as its parent but inflates item_communitactivitycommentlist. That
 * layout must define commentuser, commentdate and commentcontent.
 */
package com.jaltavan.member.adapter;

import android.content.Context;

import com.jaltavan.member.R;
import com.jaltavan.member.bean.CloudCuyDetail;

import java.util.List;

/**
 * 评论列表: the detail page's comment rows, in the full list's row layout.
 */
public class CommunityActivityCommentListAdapter extends CommunityActivityCommentAdapter {

	public CommunityActivityCommentListAdapter(Context context, List<CloudCuyDetail.Comment> list) {
		super(context, list);
		rowLayout = R.layout.item_communitactivitycommentlist;
	}
}
