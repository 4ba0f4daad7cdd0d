// Stand-in for xUtils' HttpRequest (xUtils is not served): only its HttpMethod; the stand-in sends POST alone.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		/**
		 * xUtils' HttpMethod also has GET, PUT, DELETE and more.
		 */
		POST
	}
}
