/*
 * Holds a message title, content and creation time as strings.
 */
package com.jaltavan.member.bean;

public class MessageInfo {

	/** 标题 */
	public String mTitle;

	/** 内容 */
	public String mContent;

	/** 创建时间 */
	public String mCreatetime;

}
