/*
 * Sorts by the letter string and puts "#" entries after all the others. Two "#" entries fall
 * through to compareTo and tie at 0.
 */
package com.jaltavan.member.util;

import com.jaltavan.member.bean.LocalInfo;

import java.util.Comparator;

/** 按首字母排序，"#" 排在最后 */
public class PinyinComparator implements Comparator<LocalInfo> {

	@Override
	public int compare(LocalInfo o1, LocalInfo o2) {
		if (o1.getLetter().equals("#") && !o2.getLetter().equals("#")) {
			return 1;
		} else if (!o1.getLetter().equals("#") && o2.getLetter().equals("#")) {
			return -1;
		}
		// compareTo is case-sensitive, so uppercase letters sort before lowercase ones.
		return o1.getLetter().compareTo(o2.getLetter());
	}

}
