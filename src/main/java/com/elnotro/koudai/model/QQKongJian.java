/*
 * Holds a name, an access token, an app id and an openID as plain strings, each with a get/set
 * pair.
 */
package com.elnotro.koudai.model;

public class QQKongJian {

	private String name;
	private String accessToken;
	private String appId;
	private String openID;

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

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getOpenID() {
		return openID;
	}

	public void setOpenID(String openID) {
		this.openID = openID;
	}

}
