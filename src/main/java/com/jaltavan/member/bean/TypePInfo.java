/*
 * Wraps an int status and the list of TypeInfo categories.
 */
package com.jaltavan.member.bean;

import java.util.List;

/**
 * Reply of getAllClassifyBar: the categories with their sub-categories.
 */
public class TypePInfo {

	private int status;

	private List<TypeInfo> data;

	public int getStatus() {
		return status;
	}

	public List<TypeInfo> getData() {
		return data;
	}
}
