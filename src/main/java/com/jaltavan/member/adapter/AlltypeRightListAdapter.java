/*
 * Reuses PupRightListAdapter for TypeSecInfo rows without changes, giving the all-categories
 * screen its own adapter type.
 */
package com.jaltavan.member.adapter;

import android.content.Context;

import com.jaltavan.member.bean.TypeSecInfo;

import java.util.List;

/**
 * 全部分类二级列表: the category popup's second-level list, on the all-categories screen.
 */
public class AlltypeRightListAdapter extends PupRightListAdapter {

	public AlltypeRightListAdapter(Context context, List<TypeSecInfo> list) {
		super(context, list);
	}
}
