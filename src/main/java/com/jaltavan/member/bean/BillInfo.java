/*
 * Holds one bill record: shop, spend, voucher and award-code fields as strings, plus a list of
 * detail lines, each with a price and a trade time.
 */
package com.jaltavan.member.bean;

import java.util.ArrayList;

public class BillInfo {
    /**
     * A boolean among string fields, so it is false until set.
     */
    public boolean isShowAll;

    public String tradeId;

    public String discount;

    /** 优惠券码 */
    public String voucherCode;

    /** 消费总额*/
    public String spend;

    /** 店铺名称 */
    public String shopName;

    /** 消费时间*/
    public String useTime;

    /** 卡券Id*/
    public String voucherId;

    /** 是否点评*/
    public String isDiscuss;

    /** 中奖码*/
    public String awardCode;

    /** 中奖码状态 */
    public String awardCodeState;

    /** 卡券名称*/
    public String voucherName;

    /** 详单*/
    public ArrayList<Detail> details;

    public String voucherMsg;

    /**
     * Each Detail carries just a price and trade time, both as strings.
     */
    public class Detail {

        public String price;

        public String tradeTime;
    }
}
