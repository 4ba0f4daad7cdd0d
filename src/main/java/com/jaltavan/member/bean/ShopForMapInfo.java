/*
 * Wraps the list of ShopForMap entries, each holding a shop's id, name, address and coordinates.
 */
package com.jaltavan.member.bean;

import java.util.List;

/**
 * Reply of getShopForMap: the shops to mark on the map.
 */
public class ShopForMapInfo {

	private List<ShopForMap> data;

	public List<ShopForMap> getData() {
		return data;
	}

	public static class ShopForMap {

		private String shopID;

		private String shopName;

		private String shopAdd;

		/**
		 * Longitude and latitude are strings, so a caller must parse them before placing a marker,
		 * and a malformed value fails at that parse.
		 */
		private String longitude;

		private String latitude;

		public String getShopID() {
			return shopID;
		}

		public String getShopName() {
			return shopName;
		}

		public String getShopAdd() {
			return shopAdd;
		}

		public String getLongitude() {
			return longitude;
		}

		public String getLatitude() {
			return latitude;
		}
	}
}
