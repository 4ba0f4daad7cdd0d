// Stand-in for xUtils' HttpException (xUtils is not served): a request that failed.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(Throwable cause) {
		super(cause);
	}
}
