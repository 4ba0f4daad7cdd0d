/*
 * Only sets the inherited type to 2; MyCardFragment does the rest.
 */
package com.jaltavan.member.fragment;

/**
 * 我的赏金卡: 未使用 (status 2), the tab MyCardFragmentActivity opens on.
 */
public class MyCard1Fragment extends MyCardFragment {

	public MyCard1Fragment() {
		type = 2;
	}
}
