/*
 * One product review: the reviewer's phone, the date, a numeric grade, the text and the reviewed
 * sku's attributes, all as public fields.
 */
package com.jaltavan.member.mall.bean;

//商品评价（列表项）
public class EvaluateBean {

	public String userPhone;

	public String commentDate;

	/** 评分 */
	public float grade;

	public String commentContent;

	/** 规格 */
	public String skuAttributes;
}
