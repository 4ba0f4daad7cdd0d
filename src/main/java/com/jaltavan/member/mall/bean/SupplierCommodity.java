/*
 * Response envelope for a supplier's or classify's goods list. Each Commodity carries its SKU
 * identity, three prices as nullable Doubles, sales volume and activity type.
 */
package com.jaltavan.member.mall.bean;

import java.io.Serializable;
import java.util.List;

//商家，同类商品列表
public class SupplierCommodity {

	public String status;
	
	public String msg;
	
	public List<Commodity> data;

	/**
	 * Serializable, but it is a non-static inner class of a class that is not.
	 */
	public class Commodity implements Serializable {

		public String productId;

		public String skuId;

		public String skuAttributes;

		public String skuName;

		public String skuAd;

		public String skuImg;

		/**
		 * Boxed Doubles, so any of the three prices can be null and must be checked before
		 * unboxing.
		 */
		public Double skuPrice; //原价

		public Double salesPrice;  //现价

		public Double skuSpecial; //特价

		public int skuSalesVolume;

		public int activityType; // 0或null普通活动,10-特价

		public String classifyId;

		public String classifyName;

		public String isSpecial;//是否特价

	}
}
