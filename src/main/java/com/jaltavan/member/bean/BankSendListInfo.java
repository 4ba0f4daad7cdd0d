/*
 * Holds a response envelope of status, message and a list of banks, each described only by string
 * fields.
 */
package com.jaltavan.member.bean;

import java.util.List;

public class BankSendListInfo {

	public String msg;

	public String status;

	public List<SendBank> data;

	public class SendBank {

		public String bankName;
		public String bankCode;
		public String createTime;
		public String bankImg;
		public String bankId;
		public String bankStatus;
	}

}
