/*
 * Response envelope carrying a list of delivery address records.
 */
package com.jaltavan.member.mall.bean;

import java.util.List;

public class MyDeliveryAddressInfo {

	public String status;
	
	public String msg;
	
	public List<DeliveryAddressInfo> data;
}
