/*
 * Response envelope for one product's detail page. Its data holds the product, with spec keys that
 * each list their possible values, plus image entries. Within this class the name ShopDetails
 * means the nested class, so outside code refers to it as ShopDetailsInfo.ShopDetails.
 */
package com.jaltavan.member.mall.bean;

import java.util.List;

public class ShopDetailsInfo {

	public String status;

	public String msg;

	public ShopDetails data;

	public class ShopDetails {

		public String productId;

		public String supplierId;

		public String supplierName;

		public String classifyId;

		public String classifyName;

		public String skuId;

		public String skuAttributes;

		public String skuName;

		public String skuAd;

		public String assessmentCount;

		public String skuPrice;

		public String salesPrice;

		public String skuSalesVolume;

		public String distributionRange;  //配送范围

		public String telephone;

		public String goodPercent;  //好评率

		/**
		 * Each skuKey carries its own skuValueList, so the full spec matrix sits in this one list.
		 */
		public List<skuKey> skuKeyList;

		public List<imgs> imgList;

		public String stock;

		/**
		 * Anything other than "0" counts as an active promotion.
		 */
		public String isPromotion;  //是否已活动 0否，其他是

		/**
		 * String codes, so the free-shipping check compares against "10".
		 */
		public String isFreeShip;  //是否包邮 10是，0否

		public String promotionContext;

	}

	public class skuKey {

		public String keyId;

		public String keyName;

		public List<skuValue> skuValueList;

		/**
		 * Holds a chosen skuValue object rather than a boolean flag.
		 */
		public skuValue isSelect;
	}

	public class imgs {

		public String imgUrl;

	}

	public class skuValue {

		public String valueId;

		public String valueName;

		/**
		 * keyId points each value back to the skuKey it belongs to.
		 */
		public String keyId;
	}

}
