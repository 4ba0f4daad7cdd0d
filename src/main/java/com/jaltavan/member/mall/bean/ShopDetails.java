/*
 * Serializable status and message pair with no payload; not the ShopDetails class nested in
 * ShopDetailsInfo.
 */
package com.jaltavan.member.mall.bean;

import java.io.Serializable;

public class ShopDetails implements Serializable {

	public String status;

	public String msg;
}
