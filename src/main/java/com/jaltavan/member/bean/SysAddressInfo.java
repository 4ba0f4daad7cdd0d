/*
 * Holds a response envelope with a list of addresses, each a community name, id and index letter.
 */
package com.jaltavan.member.bean;

import java.util.List;

public class SysAddressInfo {

	public String msg;

	public List<Address> data;

	public String status;

	public class Address {

		/** 地址索引 */
		public String letter;

		/** 小区名 */
		public String name;

		/** 小区ID */
		public String addressId;

	}

}
