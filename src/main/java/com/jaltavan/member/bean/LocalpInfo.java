/*
 * Wraps the list of LocalInfo regions in one reply.
 */
package com.jaltavan.member.bean;

import java.util.List;

/**
 * Reply of the region queries.
 */
public class LocalpInfo {

	private List<LocalInfo> data;

	public List<LocalInfo> getData() {
		return data;
	}
}
