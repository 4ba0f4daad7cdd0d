/*
 * Lets PopTvListAdapter list address entries, supplying each entry's name as the text that its
 * rows display.
 */
package com.jaltavan.member.adapter;

import android.content.Context;

import com.jaltavan.member.bean.SysAddressInfo;

import java.util.List;

/**
 * 开户省份/城市列表
 */
public class BankAddrAdapter extends PopTvListAdapter<SysAddressInfo.Address> {

	public BankAddrAdapter(Context context, List<SysAddressInfo.Address> list) {
		super(context, list);
	}

	@Override
	protected String text(SysAddressInfo.Address item) {
		return item.name;
	}
}
