/*
 * Carries one voucher's id, name, date and image together with its shop's name and address. Every
 * field is a private string with a getter and no setter, so code can read these values but never
 * change them.
 */
package com.jaltavan.member.bean;

/**
 * A recommended voucher on the old home page.
 */
public class HomeRecommendInfo {

	private String voucherId;

	private String shopName;

	private String voucherName;

	private String shopAdd;

	private String voucherDate;

	private String voucherImg;

	public String getVoucherId() {
		return voucherId;
	}

	public String getShopName() {
		return shopName;
	}

	public String getVoucherName() {
		return voucherName;
	}

	public String getShopAdd() {
		return shopAdd;
	}

	public String getVoucherDate() {
		return voucherDate;
	}

	public String getVoucherImg() {
		return voucherImg;
	}
}
