/*
 * Serializable delivery address record; MallFragment keeps one as the user's default community and
 * shows its addressName.
 */
package com.jaltavan.member.mall.bean;

import java.io.Serializable;

public class DeliveryAddressInfo implements Serializable{

	public String deliveryArea;

	public String deliveryAddressId;

	public String addressName;
	
	public String addressId;
}
