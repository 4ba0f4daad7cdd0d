/*
 * Only sets the inherited type to 2; MyQuanFragment does the rest.
 */
package com.jaltavan.member.fragment;

/**
 * 我的乐赏券: 未使用 (the only tab given the activity's SharePop).
 */
public class MyQuan0Fragment extends MyQuanFragment {

	public MyQuan0Fragment() {
		type = 2;
	}
}
