/*
 * Holds a top-level category's id, name and icon along with its sub-categories, all read-only.
 */
package com.jaltavan.member.bean;

import java.util.List;

/**
 * A top-level category; sonList is null when it has no sub-categories.
 */
public class TypeInfo {

	private String classifyID;

	private String classifyName;

	private String classifyIcon;

	/**
	 * The list of sub-categories that PupRightListAdapter can show; callers must check it for
	 * null.
	 */
	private List<TypeSecInfo> sonList;

	public String getClassifyID() {
		return classifyID;
	}

	public String getClassifyName() {
		return classifyName;
	}

	public String getClassifyIcon() {
		return classifyIcon;
	}

	public List<TypeSecInfo> getSonList() {
		return sonList;
	}
}
