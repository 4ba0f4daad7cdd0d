/*
 * Serializable, so it can go into an Intent or Bundle; it holds a classify image string and a
 * name.
 */
package com.jaltavan.member.fragment.bean;

import java.io.Serializable;

//商城首页分类格子
public class ShopHomeGridInfo implements Serializable {

	public String classifyImg;

	public String classifyName;
}
