/*
 * Holds one followed shop as strings with a list of voucher items, plus an int selection field and
 * a boolean isShowAll.
 */
package com.jaltavan.member.bean;

import java.util.ArrayList;

public class ConcernInfo {

	public String concernId;

	public String shopImg;

	public String shopName;

	public String spend;

	public String reMark;

	public ArrayList<QuanItemInfo> voucher;

	public int isSelected;

	public boolean isShowAll;

	public String length;

	public String shopMsg;

	public String shopId;

	public String shopAdd;

	public String shopPhone;
}
