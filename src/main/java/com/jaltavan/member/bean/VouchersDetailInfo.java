/*
 * Wraps a status code, a message and one VouchersDetail. That detail merges a voucher's fields
 * with its shop's id, name, address, phone, hours and coordinates, plus lists of Comment and
 * Discuss entries. Comment adds nothing to MerchantsdetailsInfo.Comment, so both detail replies
 * share commentUser and commentContent. Only voucherName, discount and price have setters, so they
 * are the only values that can be rewritten after the object is built.
 */
package com.jaltavan.member.bean;

import java.util.List;

/**
 * Reply of getVoucherDetail: one voucher with its shop, latest comment and ratings.
 */
public class VouchersDetailInfo {

	/**
	 * An int here, while the voucher's own flag fields below are mostly strings.
	 */
	private int status;

	private String msg;

	private VouchersDetail data;

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public VouchersDetail getData() {
		return data;
	}

	public static class VouchersDetail {

		private String voucherId;

		private String voucherImg;

		private String voucherName;

		private String voucherInfo;

		private String voucherDate;

		/** 1 优惠券 */
		private String voucherType;

		/** 折扣 */
		private String discount;

		/** 原价 */
		private String price;

		private String shopId;

		private String shopName;

		private String shopAdd;

		private String shopPhone;

		/** 营业时间 */
		private String time;

		private String consumerUrl;

		/** 0 无图文详情 */
		private String isNote;

		/** 剩余数量 */
		private String remainNum;

		private String longitude;

		private String latitude;

		/**
		 * Read-only alongside voucherId; kept separate from it.
		 */
		private String userTicketId;

		/** 已领取数量 */
		private String getNum;

		/** 领取状态 */
		private int isGet;

		private List<Comment> comment;

		private List<Discuss> discuss;

		public String getVoucherId() {
			return voucherId;
		}

		public String getVoucherImg() {
			return voucherImg;
		}

		public String getVoucherName() {
			return voucherName;
		}

		/**
		 * One of only three setters here; the rest of the detail can only be read.
		 */
		public void setVoucherName(String voucherName) {
			this.voucherName = voucherName;
		}

		public String getVoucherInfo() {
			return voucherInfo;
		}

		public String getVoucherDate() {
			return voucherDate;
		}

		public String getVoucherType() {
			return voucherType;
		}

		public String getDiscount() {
			return discount;
		}

		public void setDiscount(String discount) {
			this.discount = discount;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getShopId() {
			return shopId;
		}

		public String getShopName() {
			return shopName;
		}

		public String getShopAdd() {
			return shopAdd;
		}

		public String getShopPhone() {
			return shopPhone;
		}

		public String getTime() {
			return time;
		}

		public String getConsumerUrl() {
			return consumerUrl;
		}

		public String getIsNote() {
			return isNote;
		}

		public String getRemainNum() {
			return remainNum;
		}

		public String getLongitude() {
			return longitude;
		}

		public String getLatitude() {
			return latitude;
		}

		public String getUserTicketId() {
			return userTicketId;
		}

		public String getGetNum() {
			return getNum;
		}

		/**
		 * Returns an int, whereas QuanItemInfo keeps the same claim state as a String, so the two
		 * are not directly interchangeable.
		 */
		public int getIsGet() {
			return isGet;
		}

		public List<Comment> getComment() {
			return comment;
		}

		public List<Discuss> getDiscuss() {
			return discuss;
		}
	}

	/** The same latest comment as a shop detail's. */
	public static class Comment extends MerchantsdetailsInfo.Comment {
	}
}
