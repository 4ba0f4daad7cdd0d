/*
 * Only sets the inherited type to 1; MyQuanFragment does the rest.
 */
package com.jaltavan.member.fragment;

/**
 * 我的乐赏券: 可领取.
 */
public class MyQuan1Fragment extends MyQuanFragment {

	public MyQuan1Fragment() {
		type = 1;
	}
}
