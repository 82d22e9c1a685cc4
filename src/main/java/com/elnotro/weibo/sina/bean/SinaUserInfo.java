/*
 * Plain holder for a bound Sina Weibo account: its id, name, access token, secret and expiry. Each
 * value is a string with a matching getter and setter, and nothing here checks or converts it.
 */
package com.elnotro.weibo.sina.bean;

/**
 * A bound Sina Weibo account as SinaAccessInfoHelper stores it in sina_accessinfo.
 */
public class SinaUserInfo {

	private String userID;
	private String name;
	private String accessToken;
	private String accessSecret;
	/**
	 * Kept as a string; nothing here turns it into a time or a number.
	 */
	private String expiresIn;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessSecret() {
		return accessSecret;
	}

	public void setAccessSecret(String accessSecret) {
		this.accessSecret = accessSecret;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}
}
