/*
 * Wraps one page of QuanInfo shops, each carrying its own voucher list.
 */
package com.jaltavan.member.bean;

import java.util.List;

/**
 * Reply of the voucher list queries: one page of shops with their vouchers.
 */
public class QuanpInfo {

	private List<QuanInfo> data;

	public List<QuanInfo> getData() {
		return data;
	}
}
