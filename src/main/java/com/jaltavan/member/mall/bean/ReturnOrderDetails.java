/*
 * Detail record for a return order: item, quantities, prices, status codes and a typed list of
 * tracking steps. Status and type codes are ints here, while ReturnOrderList keeps the same fields
 * as strings.
 */
package com.jaltavan.member.mall.bean;

import java.util.List;

public class ReturnOrderDetails {
	
	public String orderCode;
	
	public String logisticNo; //物流单号

	public String expressId; //物流公司id
	
	public String productId;

	public String skuId;
	
	/**
	 * Compared as int, so check for 10 or 20, not "10" or "20".
	 */
	public int returnOrderType; //退款类型 10-仅退款 20-退货退款
	
	public String orderNumber; //数量
	
	public String skuImg;
	
	public String skuSmallImg;
	
	public String skuAttributes;
	
	public String skuName;
	
	public int returnOrderStatus; //退款状态 10-待处理 20-已同意 30-已取消 40-已驳回 50-待寄回 60-待收货(待签收) 70-待退款 80-已退款
	
	public String imgStatus;
	
	/**
	 * A numeric time, unlike Track, whose times are strings.
	 */
	public long createTime;

	public int outstockStatus; //出库状态 0-未处理 10-待出库 20-已出库

	public String skuBigImg;

	public String orderType;

	public String activityType;

	public String activityPrice;

	public String orderPrice;

	public String discount;

	public String amount;

	public String totalMoney;

	public String hhCount;

	public String thCount;
	
	public String remarks;
	
	public String aftersaleType; //售后类型

	public String orderDetailId;

	public String signCode;

	public int handleType;  //处理类型,10-卖家 20-可立即处理

	public String skuAd;

	public String returnOrderId;

	/**
	 * Steps use the Track layout below, and their node types line up with the phases of
	 * returnOrderStatus.
	 */
	public List<Track> returnOrderTrackList;  //退货订单跟踪列表

	/**
	 * A non-static inner class, so each step is created bound to a ReturnOrderDetails instance.
	 */
	public class Track {
		public String id;  //明细id

		public String recordType; //记录类型 10-系统记录 20-商家 30-买家

		public String nodeTime; //节点时间

		public String nodeType; //节点类型类型 10-申请售后 20-同意申请 30-驳回售后 40-取消售后 50-发货 60-签收 70-退款

		public String remarks;

		public String time;
	}
}
