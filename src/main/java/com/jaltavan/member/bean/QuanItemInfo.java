/*
 * Holds one voucher as the lists show it, with every value stored as a string. isGet and getNum
 * are the only fields with setters, so a shown item's claim state and claimed count can be changed
 * in place. commissionUrl is a public field and has no getter.
 */
package com.jaltavan.member.bean;

import java.util.List;

/**
 * One voucher as the lists show it.
 */
public class QuanItemInfo {

	private String voucherId;

	private String voucherName;

	private String voucherDate;

	private String voucherInfo;

	private String voucherImg;

	/** 1 赠送 */
	private String voucherType;

	private String shopName;

	private String shopAdd;

	private String prompt;

	private String price;

	private String discount;

	/** 是否精品 */
	private String isRefined;

	/** 领取状态 */
	private String isGet;

	/** 已领取数量 */
	private String getNum;

	/**
	 * Activity declares no fields, so entries can only be counted.
	 */
	private List<Activity> activitys;

	public String commissionUrl;

	public String getVoucherId() {
		return voucherId;
	}

	public String getVoucherName() {
		return voucherName;
	}

	public String getVoucherDate() {
		return voucherDate;
	}

	public String getVoucherInfo() {
		return voucherInfo;
	}

	public String getVoucherImg() {
		return voucherImg;
	}

	public String getVoucherType() {
		return voucherType;
	}

	public String getShopName() {
		return shopName;
	}

	public String getShopAdd() {
		return shopAdd;
	}

	public String getPrompt() {
		return prompt;
	}

	public String getPrice() {
		return price;
	}

	public String getDiscount() {
		return discount;
	}

	public String getIsRefined() {
		return isRefined;
	}

	public String getIsGet() {
		return isGet;
	}

	public void setIsGet(String isGet) {
		this.isGet = isGet;
	}

	public String getGetNum() {
		return getNum;
	}

	public void setGetNum(String getNum) {
		this.getNum = getNum;
	}

	public List<Activity> getActivitys() {
		return activitys;
	}
}
