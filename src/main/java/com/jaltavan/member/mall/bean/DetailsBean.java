/*
 * Serializable record for one SKU: stock, two prices and its spec entries as free-form key/value
 * maps.
 */
package com.jaltavan.member.mall.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

//SKU详细信息
public class DetailsBean implements Serializable {

	public String skuId;

	public int stock;  //库存数量

	/**
	 * Both prices are boxed Doubles, so they can be null, unlike the primitive stock count.
	 */
	public Double skuPrice; //市场价

	public Double salesPrice;  //销售价

	public List<Map<String, Object>> skuKeyList;  //规格
}
