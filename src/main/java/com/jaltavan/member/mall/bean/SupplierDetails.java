/*
 * Serializable response envelope wrapping one SupplierBean.
 */
package com.jaltavan.member.mall.bean;

import java.io.Serializable;

//商家详细信息
public class SupplierDetails implements Serializable {

	public String status;
	
	public String msg;
	
	public SupplierBean data;
}
