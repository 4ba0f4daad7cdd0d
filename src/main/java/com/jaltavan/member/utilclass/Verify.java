/*
 * Phone check: null fails; otherwise the number must be exactly eleven digits with the first one
 * being 1.
 */
package com.jaltavan.member.utilclass;

public class Verify {

	/** 11 位、1 开头的手机号 */
	public static boolean verifyPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

}
