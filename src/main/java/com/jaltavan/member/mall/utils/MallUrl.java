/*
 * Holds the mall server base address and the endpoint addresses built by appending paths to it,
 * which the order fragments and mall utilities post to.
 */
package com.jaltavan.member.mall.utils;

public class MallUrl {
	public static final String URL = "http://if.mall.example:7090/";

	public static final String OrderList = URL + "/shop/order/orderList";
	public static final String OrderListD = URL + "/shop/order/orderListD";
	public static final String ReturnOrder = URL + "/shop/returnOrder/returnOrderList";
	public static final String DeliveryAddress = URL + "/shop/delivery/getUserDeliveryAddressList";


}
