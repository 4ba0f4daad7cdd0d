/*
 * Response envelope for a single address; MallFragment treats null data as having no community.
 */
package com.jaltavan.member.mall.bean;

public class DeliveryAddressMRInfo {
	public String status;
	
	public String msg;
	
	public DeliveryAddressInfo data;
}
