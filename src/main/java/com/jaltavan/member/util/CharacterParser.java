/*
 * Holds one shared instance, created when the class loads, and has no conversion methods of its
 * own; getInstance always returns that same object.
 */
package com.jaltavan.member.util;

/**
 * 汉字转拼音（排序用）。调用方只取实例；排序用的首字母由服务器的 letter 字段给出（见 PinyinComparator）。
 */
public class CharacterParser {

	private static CharacterParser characterParser = new CharacterParser();

	public static CharacterParser getInstance() {
		return characterParser;
	}

}
