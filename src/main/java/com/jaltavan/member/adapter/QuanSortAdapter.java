/*
 * Lists sort orders in the shared pop-up text row, each row showing the SortcInfo's sortName.
 */
package com.jaltavan.member.adapter;

import android.content.Context;

import com.jaltavan.member.bean.Sortinfo;

import java.util.List;

/**
 * 排序列表
 */
public class QuanSortAdapter extends PopTvListAdapter<Sortinfo.SortcInfo> {

	public QuanSortAdapter(Context context, List<Sortinfo.SortcInfo> list) {
		super(context, list);
	}

	@Override
	protected String text(Sortinfo.SortcInfo item) {
		return item.getSortName();
	}
}
