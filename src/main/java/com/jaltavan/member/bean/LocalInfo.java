/*
 * Holds a region's id, name, entry count and index letter, all as strings. The id, name and letter
 * have setters so code can build or relabel entries, while a_count can only be read.
 */
package com.jaltavan.member.bean;

/**
 * A region (or sub-region) with the count of entries in it.
 */
public class LocalInfo {

	private String localId;

	private String localName;

	private String a_count;

	private String letter;

	public String getLocalId() {
		return localId;
	}

	public void setLocalId(String localId) {
		this.localId = localId;
	}

	public String getLocalName() {
		return localName;
	}

	public void setLocalName(String localName) {
		this.localName = localName;
	}

	public String getA_count() {
		return a_count;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}
}
