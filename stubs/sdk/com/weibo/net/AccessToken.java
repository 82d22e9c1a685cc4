// Stand-in for the Sina Weibo Android SDK's AccessToken: the token, the secret and the expiry.
package com.weibo.net;

public class AccessToken {

	private String mToken;
	private String mSecret;
	private String mExpiresIn;

	public AccessToken(String token, String secret) {
		mToken = token;
		mSecret = secret;
	}

	public String getToken() {
		return mToken;
	}

	public String getSecret() {
		return mSecret;
	}

	public String getExpiresIn() {
		return mExpiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		mExpiresIn = expiresIn;
	}
}
