/*
 * Rounds amount strings to a given scale with BigDecimal, upward or by truncation, and returns
 * plain notation without exponents.
 */
package com.jaltavan.member.util;

import java.math.BigDecimal;

/** 金额取 scale 位小数：numUP 向上进位，numDown 舍去 */
public class DisposeNum {

	public static String numUP(int scale, String value) {
		// ROUND_UP moves away from zero: numUP(2, "1.231") gives "1.24". Text that is not a number
		// throws NumberFormatException.
		return new BigDecimal(value).setScale(scale, BigDecimal.ROUND_UP).toPlainString();
	}

	public static String numUP(int scale, double value) {
		// Going through String.valueOf keeps 0.1 as "0.1" rather than its long binary expansion.
		return numUP(scale, String.valueOf(value));
	}

	public static String numDown(int scale, String value) {
		// Truncates the extra digits: numDown(2, "1.239") gives "1.23".
		return new BigDecimal(value).setScale(scale, BigDecimal.ROUND_DOWN).toPlainString();
	}

}
