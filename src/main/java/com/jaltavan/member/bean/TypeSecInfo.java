/*
 * Holds a sub-category's id and name and the id of the category it belongs to.
 */
package com.jaltavan.member.bean;

/**
 * A sub-category.
 */
public class TypeSecInfo {

	private String classifyID;

	private String classifyName;

	/**
	 * Links back to a TypeInfo classifyID, held as a string.
	 */
	private String classifyParentId;

	public String getClassifyID() {
		return classifyID;
	}

	public String getClassifyName() {
		return classifyName;
	}

	public String getClassifyParentId() {
		return classifyParentId;
	}
}
