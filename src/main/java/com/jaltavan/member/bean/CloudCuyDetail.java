/*
 * Extends the base cloud-buy record with validity, take status, shop fields and a record id, and
 * adds three lists: user dynamic entries, recommended items and comments.
 */
package com.jaltavan.member.bean;

import java.util.ArrayList;

public class CloudCuyDetail extends CloudCuy {

	/** 有效期 */
	public String vaildTime;

	/** 有效期时间 */
	public String cloudcuyValidityDate;

	/** 领取状态 */
	public String takeStatus;

	/** 得奖数*/
	public String winCount;

	/** 商家Id*/
	public String shopId;

	/** 商家名称 */
	public String shopName;

	/** 商家地址 */
	public String shopAddress;

	/** 记录Id */
	public String recordId;

	/** 用户动态表 */
	public class UserDynamic {

		public String userPhone;

		public String createTime;

		public String couponName;
	}

	public ArrayList<UserDynamic> userDynamic;

	/**
	 * The recommended items are base CloudCuy objects, so they carry none of the detail fields
	 * declared here.
	 */
	public ArrayList<CloudCuy> recommend;

	/** 评论表 */
	public class Comment{
		/** 评论用户*/
		public String commentUser;
		/** 评论内容*/
		public String commentContent;
		/** 评论时间*/
		public String commentDate;
	}

	public ArrayList<Comment> comment;

}
