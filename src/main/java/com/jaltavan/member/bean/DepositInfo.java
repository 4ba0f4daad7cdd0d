/*
 * Holds a response envelope with a list of withdrawal records, and both classes implement
 * Serializable.
 */
package com.jaltavan.member.bean;

import java.io.Serializable;
import java.util.List;

public class DepositInfo implements Serializable{

	public String msg;

	public List<Deposit> data;

	public String status;

	/**
	 * As a non-static inner class, Deposit is serialized together with its enclosing DepositInfo,
	 * which therefore must be Serializable too.
	 */
	public class Deposit implements Serializable {
		
		public String money;

		public String withType;

		public String bankName;

		public String bankNo;

		public String alipayNo;

		public String handleTime;

		public String remark;

		public String withdrawalStatus;

		public String applicantTime;

		public String note;
		
		public String withdrawalId;
		
		public String bankType;
		
	}

}
