// Stand-in for xUtils' ResponseInfo (xUtils is not served): the body of a reply.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
