/*
 * Only sets the inherited type to 1; MyCardFragment does the rest.
 */
package com.jaltavan.member.fragment;

/**
 * 我的赏金卡: 已使用 (status 1).
 */
public class MyCard0Fragment extends MyCardFragment {

	public MyCard0Fragment() {
		type = 1;
	}
}
