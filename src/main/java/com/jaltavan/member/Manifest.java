/*
 * Holds permission-name string constants in a nested class, so other code can refer to them by
 * field instead of by literal.
 */
package com.jaltavan.member;

public final class Manifest {
	
	public static final class permission {
		public static final String member = "getui.permission.GetuiService.com.jaltavan.member";
		public static final String demo = "getui.permission.GetuiService.com.getui.demo";
	}
}
