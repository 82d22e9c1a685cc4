package com.elnotro.weibo.qq.model;

/**
 * A bound Tencent Weibo account, one row of the users table.
 */
public class QQUserInfo {

	private String openid;
	private String userName;
	private String accessToken;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
