/*
 * A sort-option list for a popup. PopTvListAdapter does all the view work, and this subclass only
 * supplies each option's label, its sortName.
 */
package com.jaltavan.member.mall.adapter;

import android.content.Context;

import com.jaltavan.member.adapter.PopTvListAdapter;
import com.jaltavan.member.mall.bean.SortListinfo;

import java.util.List;

/**
 * 商品排序弹窗列表
 */
public class SortAdapter extends PopTvListAdapter<SortListinfo.SortInfo> {

	public SortAdapter(Context context, List<SortListinfo.SortInfo> list) {
		super(context, list);
	}

	@Override
	protected String text(SortListinfo.SortInfo item) {
		return item.sortName;
	}
}
