/*
 * Row record for return-order lists. It has the same fields as ReturnOrderDetails, but every
 * value, codes and times included, is a string, and the tracking list and images stay raw text.
 */
package com.jaltavan.member.mall.bean;

public class ReturnOrderList {

    public String orderCode;

    public String logisticNo; //物流单号

    public String expressId; //物流公司id

    public String productId;

    public String skuId;

    /**
     * Codes are strings here, so a refund-and-return check compares against "20" rather than the
     * int 20.
     */
    public String returnOrderType; //退款类型 10-仅退款 20-退货退款

    public String orderNumber; //数量

    public String skuImg;

    public String skuSmallImg;

    public String skuAttributes;

    public String skuName;

    public String returnOrderStatus; //退款状态 10-待处理 20-已同意 30-已取消 40-已驳回 50-待寄回 60-待收货(待签收) 70-待退款 80-已退款

    public String imgStatus;

    public String createTime;

    public String outstockStatus; //出库状态 0-未处理 10-待出库 20-已出库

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

    public String handleType;  //处理类型,10-卖家 20-可立即处理

    public String skuAd;

    public String returnOrderId;

    /**
     * Raw string rather than a list of ReturnOrderDetails.Track; it has to be parsed separately to
     * get the steps.
     */
    public String returnOrderTrackList;  //退货订单跟踪列表
	/**
	 * Image list kept as one unparsed string.
	 */
	public String imgList;
}
