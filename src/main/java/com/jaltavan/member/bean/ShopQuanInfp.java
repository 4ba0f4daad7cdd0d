/*
 * Wraps a list of QuanItemInfo, the same voucher type the lists use.
 */
package com.jaltavan.member.bean;

import java.util.List;

/**
 * Reply of getVoucherOfShop: the other vouchers of a shop.
 */
public class ShopQuanInfp {

	private List<QuanItemInfo> data;

	public List<QuanItemInfo> getData() {
		return data;
	}
}
