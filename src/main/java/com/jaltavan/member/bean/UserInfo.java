/*
 * Holds the signed-in user's profile and the counts shown for it, all stored as public string
 * fields. Only userID and userNum also have getters. Approve groups four boolean flags and starts
 * out as a fresh instance, so reading its flags never needs a null check.
 */
package com.jaltavan.member.bean;

/**
 * The signed-in user (data of the login reply). userID is null while nobody is signed in.
 */
public class UserInfo {

	public String userID;

	public String userNum;

	public String phone;

	public String userName;

	public String userImg;

	public String money;

	public String commission;

	public String isShowCommission;

	public String longitude;

	public String latitude;

	public String address;

	public String qrCode;

	public String cardCount;

	public String cardNoUseCount;

	public String vouCherNoGetCount;

	public String vouCherNoUseCount;

	public String myDiscountVoucherCount;

	public String winningCount;

	public String concernCount;

	public String myMsg;

	/** Never null, so a signed-out user reads false. */
	public Approve approve = new Approve();

	public String getUserID() {
		return userID;
	}

	public String getUserNum() {
		return userNum;
	}

	/**
	 * Its four flags are primitive booleans, so a new Approve reads all false until values are
	 * set.
	 */
	public static class Approve {

		public boolean isPassWord;

		public boolean isPwd;

		public boolean isTel;

		public boolean isTrade;
	}
}
