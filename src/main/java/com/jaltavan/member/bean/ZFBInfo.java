/*
 * Holds a response envelope with a list of Alipay accounts, each with account number, id, user
 * name and default flag.
 */
package com.jaltavan.member.bean;

import java.util.List;

public class ZFBInfo {

	public String msg;

	public List<ZFBList> data;

	public String status;

	public class ZFBList {

		/** 支付宝账户 */
		public String codeNo;

		/** 支付宝ID */
		public String alipayId;

		/** 用户自己的名称 */
		public String userName;

		/**是否默认*/
		public String isDefault;

	}

}
