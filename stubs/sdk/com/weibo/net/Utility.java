// Stand-in for the Sina Weibo Android SDK's Utility: keeps the authorization header kind.
package com.weibo.net;

public class Utility {

	private static Oauth2AccessTokenHeader mAuth;

	public static void setAuthorization(Oauth2AccessTokenHeader auth) {
		mAuth = auth;
	}
}
