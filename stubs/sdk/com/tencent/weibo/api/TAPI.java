// Stand-in for the Tencent Weibo SDK's TAPI: add and addPic answer "ok" for an authorised user
// (and, for addPic, an existing picture file).
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.File;

public class TAPI {

	private String apiVersion;

	public TAPI(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public String add(OAuthV2 oAuth, String format, String content, String clientip) throws Exception {
		if (oAuth.getAccessToken() == null || content.length() == 0) {
			return "{\"ret\":3,\"msg\":\"check sign error\"}";
		}
		return "{\"ret\":0,\"msg\":\"ok\",\"data\":{\"id\":\"" + System.currentTimeMillis() + "\"}}";
	}

	public String addPic(OAuthV2 oAuth, String format, String content, String clientip, String picpath)
			throws Exception {
		if (!new File(picpath).exists()) {
			return "{\"ret\":1,\"msg\":\"pic not found\"}";
		}
		return add(oAuth, format, content, clientip);
	}
}
