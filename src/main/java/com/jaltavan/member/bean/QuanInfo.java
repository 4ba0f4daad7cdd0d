/*
 * Holds a shop as the voucher lists show it: name, address, distance and refined flag as strings,
 * plus its vouchers and activities as lists, all read-only through getters.
 */
package com.jaltavan.member.bean;

import java.util.List;

/**
 * A shop with its vouchers, as the voucher lists show it.
 */
public class QuanInfo {

	private String shopName;

	private String shopAdd;

	/** 距离（米） */
	private String length;

	private List<QuanItemInfo> voucher;

	/**
	 * Activity has no fields, so only the size of this list carries information.
	 */
	private List<Activity> activitys;

	private String isRefined;

	public String getShopName() {
		return shopName;
	}

	public String getShopAdd() {
		return shopAdd;
	}

	public String getLength() {
		return length;
	}

	public List<QuanItemInfo> getVoucher() {
		return voucher;
	}

	public List<Activity> getActivitys() {
		return activitys;
	}

	public String getIsRefined() {
		return isRefined;
	}
}
