package com.jaltavan.member.bean;

/**
 * Page configuration entry. pageShow is a string flag, not a boolean.
 */
public class PageUrl {

	/** 页面代码 */
	public String pageCode;

	/** 首页图 */
	public String pageImg;

	/** 是否开启 */
	public String pageShow;

	/** 首页地址*/
	public String pageUrl;

}
