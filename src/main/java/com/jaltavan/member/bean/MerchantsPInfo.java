/*
 * Wraps one page of MerchantsInfo shop entries in a data list.
 */
package com.jaltavan.member.bean;

import java.util.List;

/**
 * Reply of the shop list queries: one page of shops.
 */
public class MerchantsPInfo {

	private List<MerchantsInfo> data;

	public List<MerchantsInfo> getData() {
		return data;
	}
}
