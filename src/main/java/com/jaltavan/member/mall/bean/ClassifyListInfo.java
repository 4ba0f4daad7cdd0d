/*
 * Response envelope with a status, a message and a list of classify entries, each with id, name,
 * product count and image.
 */
package com.jaltavan.member.mall.bean;

import java.util.List;

public class ClassifyListInfo {

	public String status;
	
	public String msg;
	
	public List<ClassifyInfo> data;
	
	public class ClassifyInfo{
		
		public String classifyId;
		
		public String classifyName;
		
		public String productCount;
		
		public String classifyImg;
		
	}
}
