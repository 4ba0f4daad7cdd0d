/*
 * Wraps one MerchantsdInfo, which holds a shop's text fields, its opening hours and its
 * coordinates as strings. It also holds the flag strings isConcern and isNote and lists of
 * QuanItemInfo vouchers, Comment entries and Discuss ratings. Every field has a getter and no
 * setter. Comment is public and static because VouchersDetailInfo.Comment extends it, so both
 * detail replies share its two fields.
 */
package com.jaltavan.member.bean;

import java.util.List;

/**
 * Reply of getDetailForShop: one shop with its vouchers, latest comment and ratings.
 */
public class MerchantsdetailsInfo {

	private MerchantsdInfo data;

	public MerchantsdInfo getData() {
		return data;
	}

	public static class MerchantsdInfo {

		private String shopMsg;

		private String shopPhone;

		private String shopImg;

		private String shopAdd;

		private String shopName;

		/** 营业时间 */
		private String time;

		/**
		 * Kept alongside isConcern; read only through getConcernId.
		 */
		private String concernId;

		/** 经度 */
		private String beMapX;

		/** 纬度 */
		private String beMapY;

		/** 0 未关注 */
		private String isConcern;

		/** 0 无图文详情 */
		private String isNote;

		/**
		 * Uses the same QuanItemInfo as the voucher lists, so one row layout can serve both.
		 */
		private List<QuanItemInfo> shopVoucher;

		private List<Comment> comment;

		private List<Discuss> discuss;

		public String getShopMsg() {
			return shopMsg;
		}

		public String getShopPhone() {
			return shopPhone;
		}

		public String getShopImg() {
			return shopImg;
		}

		public String getShopAdd() {
			return shopAdd;
		}

		public String getShopName() {
			return shopName;
		}

		public String getTime() {
			return time;
		}

		public String getConcernId() {
			return concernId;
		}

		public String getBeMapX() {
			return beMapX;
		}

		public String getBeMapY() {
			return beMapY;
		}

		public String getIsConcern() {
			return isConcern;
		}

		public String getIsNote() {
			return isNote;
		}

		public List<QuanItemInfo> getShopVoucher() {
			return shopVoucher;
		}

		public List<Comment> getComment() {
			return comment;
		}

		public List<Discuss> getDiscuss() {
			return discuss;
		}
	}

	/**
	 * Its fields are inherited by VouchersDetailInfo.Comment, so renaming or adding one changes
	 * both replies.
	 */
	public static class Comment {

		private String commentUser;

		private String commentContent;

		public String getCommentUser() {
			return commentUser;
		}

		public String getCommentContent() {
			return commentContent;
		}
	}
}
