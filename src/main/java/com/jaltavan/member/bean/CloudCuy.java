package com.jaltavan.member.bean;

/**
 * Summary of a cloud purchase item. CloudCuyDetail extends it, so fields added here also appear
 * there.
 */
public class CloudCuy {

	/** 云购id */
	public String cloudcuyId;

	/** 云购小图 */
	public String cloudcuySmallImgUrl;

	/** 云购状态 */
	public String cloudcuyStatus;

	/** 云购名称 */
	public String cloudcuyName;

	/** 云购价格 */
	public String cloudcuyMoney;

	/** 云购类型 */
	public String cloudcuyType;

	/** 云购规则 */
	public String cloudcuyRules;

	/** 云购备注 */
	public String cloudcuyRemark;

	/** 是否有效期 */
	public String istake;

	/** 参与人数*/
	public String userDynamicCount;

}
