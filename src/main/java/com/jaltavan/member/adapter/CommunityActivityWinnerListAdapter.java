/*
 * Binds winner rows like its parent but inflates item_communitactivitywinnerlist, which must
 * define userphone, cloudcuyname and createtime.
 */
package com.jaltavan.member.adapter;

import android.content.Context;

import com.jaltavan.member.R;
import com.jaltavan.member.bean.DrawInfo;

import java.util.List;

/**
 * 中奖名单: the detail page's winner rows, in the full list's row layout.
 */
public class CommunityActivityWinnerListAdapter extends CommunityActivityWinnerAdapter {

	public CommunityActivityWinnerListAdapter(Context context, List<DrawInfo> list) {
		super(context, list);
		rowLayout = R.layout.item_communitactivitywinnerlist;
	}
}
