package com.jaltavan.member.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyQuanInfo {

	/** 卡券ID */
	public  String voucherId;

	/** 商家id 唯一标示*/
	public String shopId;

	/** 卡券类型 */
	public String voucherType;

	/** 缩略图 */
	public String voucherThumb;

	/** 卡券标题 */
	public String voucherName;

	/** 卡券图片 */
	public String voucherImg;

	/** 经  过   天数 */
	public String voucherDate;

	/** 说明 */
	public String prompt;

	/** 是否已领取 */
	public int isGet;

	/*** 是否选中 */
	public int isSelected = 0;

	/** 消费多少  兑换*/
	public int spend;

	/** 折扣 */
	public String discount;

	/** 优惠券其他面额 */
	public String discountMoney;

	/** 价格 */
	public String price;

	/** 我的优惠券 ID */
	public String userTicketId;

	/** 商家名称 */
	public String shopName;

	/** 商家电话 */
	public String shopPhone;

	/** 结束时间 */
	public String endTime;

	/**
	 * Treats endTime as epoch milliseconds and formats it in the device time zone. A null value is
	 * returned unchanged.
	 */
	public String getEndTime(){
		if(endTime == null){
			return endTime;

		}else {
			// For example, "0" formats as 1970-01-01 00:00:00 when the zone is UTC.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Long.parseLong throws NumberFormatException if endTime is not a plain integer, for
			// example text that is already formatted.
			Date endDate = new Date(Long.parseLong(endTime));
			// 将时间戳转为时间
			return dateFormat.format(endDate);
		}
	}

}
