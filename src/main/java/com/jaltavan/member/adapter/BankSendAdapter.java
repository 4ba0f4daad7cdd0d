/*
 * Lets PopTvListAdapter list bank entries, supplying each entry's bankName as the text that its
 * rows display.
 */
package com.jaltavan.member.adapter;

import android.content.Context;

import com.jaltavan.member.bean.BankSendListInfo;

import java.util.List;

/**
 * 开户银行列表
 */
public class BankSendAdapter extends PopTvListAdapter<BankSendListInfo.SendBank> {

	public BankSendAdapter(Context context, List<BankSendListInfo.SendBank> list) {
		super(context, list);
	}

	@Override
	protected String text(BankSendListInfo.SendBank item) {
		return item.bankName;
	}
}
