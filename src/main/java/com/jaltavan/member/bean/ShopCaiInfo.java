/*
 * Wraps an int status and a list of CaiInfo dishes, each with a name, a price and a thumbnail, all
 * as strings.
 */
package com.jaltavan.member.bean;

import java.util.List;

/**
 * Reply of getShopTuijian: the dishes a shop recommends.
 */
public class ShopCaiInfo {

	/**
	 * Unlike the other fields, status is read as an int.
	 */
	private int status;

	private List<CaiInfo> data;

	public int getStatus() {
		return status;
	}

	public List<CaiInfo> getData() {
		return data;
	}

	public static class CaiInfo {

		private String goodsName;

		/** 价格 */
		private String goodsSpend;

		private String goodsThumb;

		public String getGoodsName() {
			return goodsName;
		}

		public String getGoodsSpend() {
			return goodsSpend;
		}

		public String getGoodsThumb() {
			return goodsThumb;
		}
	}
}
