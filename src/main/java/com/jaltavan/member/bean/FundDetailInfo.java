/*
 * Wraps a list of FundInfo entries, each carrying a title, an amount and a time, all held as
 * strings.
 */
package com.jaltavan.member.bean;

import java.util.List;

/**
 * Reply of getSpendList: one page of balance entries.
 */
public class FundDetailInfo {

	private List<FundInfo> data;

	public List<FundInfo> getData() {
		return data;
	}

	public static class FundInfo {

		/** 名称 */
		public String title;

		/** 金额 */
		public String money;

		/** 时间 */
		public String createTime;
	}
}
