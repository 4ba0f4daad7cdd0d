/*
 * Serializable supplier profile: name, photo, address and counts of all, new and preference
 * products as strings.
 */
package com.jaltavan.member.mall.bean;

import java.io.Serializable;

//商家信息
public class SupplierBean implements Serializable {

	
	public String supplierId;

	public String supplierName;

	public String supplierPhoto;

	public String address;

	public String allProdectCount;

	public String newProdectCount;

	public String preferenceProdectCount;
}
