/*
 * Groups several OrderBean orders under one combined payment id, with the total payable amount and
 * payment type.
 */
package com.jaltavan.member.mall.bean;

import java.util.ArrayList;

public class TradeOrderBean {

	public String orderPayId; // 合併支付號

	public String payAbleMoney; // 应付总金额

	public ArrayList<OrderBean> orders; // 订单列表

	public String payno ; // 支付类型 1微信支付，2支付宝支付
}
