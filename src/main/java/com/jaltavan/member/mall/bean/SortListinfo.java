/*
 * Response envelope with a status, a message and a list of sort id and name pairs.
 */
package com.jaltavan.member.mall.bean;

import java.util.List;

public class SortListinfo {

	public String status;
	
	public String msg;
	
	public List<SortInfo> data;
	
	public class SortInfo{
		
		public String sortId;
		
		public String sortName;
	}
}
