/*
 * Wraps the list of SortcInfo sort orders, each holding an id and a display name.
 */
package com.jaltavan.member.bean;

import java.util.List;

/**
 * Reply of getSortBar: the sort orders offered.
 */
public class Sortinfo {

	private List<SortcInfo> data;

	public List<SortcInfo> getData() {
		return data;
	}

	public static class SortcInfo {

		/**
		 * Kept with the name, so a chosen row's id can be read from the same item.
		 */
		private String sortID;

		private String sortName;

		public String getSortID() {
			return sortID;
		}

		public String getSortName() {
			return sortName;
		}
	}
}
