/*
 * Serializable record for one order, its money figures, delivery details, outstock state and the
 * products in it.
 */
package com.jaltavan.member.mall.bean;

import java.io.Serializable;
import java.util.List;

//单个订单详细信息
public class OrderBean implements Serializable {

	public String orderId;
	public String orderCode;

	/**
	 * Money figures are held as strings, so callers must parse them before doing arithmetic.
	 */
	public String orderMoney;

	public String payMoney;

	public String discountMoney;

	public String feeMoney;

	public long createTime;

	public String deliveryPhone;

	public String deliveryAddress;

	public String signCode;

	/**
	 * Product is a non-static inner class, so serializing it also writes its enclosing OrderBean,
	 * which works only because OrderBean is Serializable too.
	 */
	public List<Product> productList;

	public int isComment; // 0可评价，其他为已评价

	public String outstockId; //出库id

	public String outstockStatus; //出库状态 0-未处理 10-待出库 20-已出库

	/**
	 * A plain string here, not a list of LogisticList objects.
	 */
	public String logisticList;//物流

	public String expresssId;//物流公司id

	/**
	 * A local display flag, so it is false unless the code that shows the order sets it.
	 */
	public boolean isShowAll;//是否展开所有商品

	public int orderType; // 商品类型 10-普通商品 20-预充卡 30-预充卡兑换码

	public String deliveryArea;

	public String deliveryMan;

	public class Product implements Serializable{

		public String skuImg;

		public String skuName;
		
		public String productId;

		public String skuId;

		public String orderPrice;

		public String orderNumber;

		public String skuAd;

		public String skuAttributes;

		public String orderDetailId;

		public int activityType; // 0或null普通活动,10-特价
	}
}
