// Stand-in for the Tencent Weibo SDK's UserAPI: info answers the authorised user's openid and a
// nickname made from it.
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import org.json.JSONObject;

public class UserAPI {

	private String apiVersion;

	public UserAPI(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public String info(OAuthV2 oAuth, String format) throws Exception {
		if (oAuth.getAccessToken() == null) {
			return "{\"ret\":3,\"msg\":\"check sign error\"}";
		}
		return "{\"ret\":0,\"msg\":\"ok\",\"data\":{\"openid\":" + JSONObject.quote(oAuth.getOpenid())
				+ ",\"nick\":" + JSONObject.quote("腾讯用户" + oAuth.getOpenid().substring(0, 4)) + "}}";
	}

	public void shutdownConnection() {
	}
}
