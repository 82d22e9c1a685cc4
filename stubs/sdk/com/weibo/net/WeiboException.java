// Stand-in for the Sina Weibo Android SDK's WeiboException: an error answer of the service.
package com.weibo.net;

public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
