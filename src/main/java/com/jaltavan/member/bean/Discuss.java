/*
 * Holds one rating item: itemId and itemName are public and writable, while gradeName and gradeNo
 * can only be read through getters.
 */
package com.jaltavan.member.bean;

/**
 * A rating item: itemId/itemName when the user rates, gradeName/gradeNo when a shop's ratings are shown.
 */
public class Discuss {

	public String itemId;

	public String itemName;

	private String gradeName;

	private String gradeNo;

	public String getGradeName() {
		return gradeName;
	}

	public String getGradeNo() {
		return gradeNo;
	}
}
