/*
 * Holds one message's body text, which can be both read and set.
 */
package com.jaltavan.member.bean;

/**
 * One message read from the SMS store.
 */
public class SmsInfo {

	private String smsbody;

	public String getSmsbody() {
		return smsbody;
	}

	public void setSmsbody(String smsbody) {
		this.smsbody = smsbody;
	}
}
