/*
 * A shopping-cart line with image, ad text, attributes, normal and special prices, promotion text,
 * quantity and a local checked flag. The special and promotion flags are stored as strings and
 * exposed as booleans.
 */
package com.jaltavan.member.mall.bean;

//购物车商品
public class ShopCarBean {

	private String cartId;

	private String skuImg;

	private String skuAd;

	private String skuAttributes;

	private String skuPrice;

	/** 是否特价 0否，其他是 */
	private String isSpecial;

	private String skuSpecial;

	/** 是否活动 0否，其他是 */
	private String isPromotion;

	private String promotionContext;

	private int count;

	/** 是否勾选 */
	private boolean checked;

	public String getCartId() {
		return cartId;
	}

	public String getSkuImg() {
		return skuImg;
	}

	public String getSkuAd() {
		return skuAd;
	}

	public String getSkuAttributes() {
		return skuAttributes;
	}

	public String getSkuPrice() {
		return skuPrice;
	}

	public boolean isSpecial() {
		// Both null and "0" mean not special; any other value, such as "1" or "2", means special.
		// The null check comes first, so a missing flag never throws.
		return isSpecial != null && !isSpecial.equals("0");
	}

	public String getSkuSpecial() {
		return skuSpecial;
	}

	public boolean isPromotion() {
		// Follows the same rule as isSpecial: null or "0" is false, and anything else is true.
		return isPromotion != null && !isPromotion.equals("0");
	}

	public String getPromotionContext() {
		return promotionContext;
	}

	public int getCount() {
		return count;
	}

	/**
	 * No bounds are checked, so any count the caller passes is stored, including zero or a
	 * negative number.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
