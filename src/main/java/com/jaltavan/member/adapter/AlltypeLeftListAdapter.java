/*
 * Reuses PupLeftListAdapter for TypeInfo rows without changes, giving the all-categories screen
 * its own adapter type.
 */
package com.jaltavan.member.adapter;

import android.content.Context;

import com.jaltavan.member.bean.TypeInfo;

import java.util.List;

/**
 * 全部分类一级列表: the category popup's first-level list, on the all-categories screen.
 */
public class AlltypeLeftListAdapter extends PupLeftListAdapter {

	public AlltypeLeftListAdapter(Context context, List<TypeInfo> list) {
		super(context, list);
	}
}
