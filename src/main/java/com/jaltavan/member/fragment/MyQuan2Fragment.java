/*
 * Only sets the inherited type to 3; MyQuanFragment does the rest.
 */
package com.jaltavan.member.fragment;

/**
 * 我的乐赏券: 已使用或已失效.
 */
public class MyQuan2Fragment extends MyQuanFragment {

	public MyQuan2Fragment() {
		type = 3;
	}
}
