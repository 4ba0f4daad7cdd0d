/*
 * Holds a response envelope with a status, a message and a list of bank cards, each card a flat
 * set of string fields, with no logic.
 */
package com.jaltavan.member.bean;

import java.util.List;

public class BankCardInfo {

	public String msg;

	public List<BankCard> data;

	public String status;

	/**
	 * BankCard is a non-static inner class, so each instance keeps a reference to an enclosing
	 * BankCardInfo.
	 */
	public class BankCard {

		public String bankCode;

		public String bankImg;

		public String bankcardType;

		public String bankcardId;

		public String bankStatus;

		public String bankcardNo;

		public String bankId;

		public String bankcardUName;

		public String isDefault;

		public String themeCode;

		public String bankcardPhone;

		public String bankName;

		public String createTime;

		public String idCardNo;
	}
}
