// Stand-in for the Sina Weibo Android SDK's Weibo class: authorize completes at once with a token
// made from the app key and the time, and request answers from its own inputs; nothing goes out.
package com.weibo.net;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

public class Weibo {

	public static String SERVER = "https://api.weibo.com/2/";

	private static Weibo mWeiboInstance;
	private static String APP_KEY = "";
	private static String APP_SECRET = "";

	private String mRedirectUrl;
	private AccessToken mAccessToken;

	public static synchronized Weibo getInstance() {
		if (mWeiboInstance == null) {
			mWeiboInstance = new Weibo();
		}
		return mWeiboInstance;
	}

	public void setupConsumerConfig(String consumer_key, String consumer_secret) {
		APP_KEY = consumer_key;
		APP_SECRET = consumer_secret;
	}

	public static String getAppKey() {
		return APP_KEY;
	}

	public void setRedirectUrl(String url) {
		mRedirectUrl = url;
	}

	public void setAccessToken(AccessToken token) {
		mAccessToken = token;
	}

	public AccessToken getAccessToken() {
		return mAccessToken;
	}

	/**
	 * The user "signs in" at once: the listener gets uid, access_token and expires_in.
	 */
	public void authorize(Activity activity, WeiboDialogListener listener) {
		Bundle values = new Bundle();
		values.putString("uid", String.valueOf(Math.abs(APP_KEY.hashCode())));
		values.putString("access_token", "2.00" + APP_KEY + "_" + System.currentTimeMillis());
		values.putString("expires_in", "86400");
		listener.onComplete(values);
	}

	/**
	 * users/show.json answers the uid's screen_name; statuses/update.json and statuses/upload.json
	 * answer the posted status. A missing token or an unknown address is an error.
	 */
	public String request(Context context, Activity activity, String url, WeiboParameters params,
			String httpMethod, AccessToken token) throws WeiboException {
		if (token == null || token.getToken() == null || token.getToken().length() == 0) {
			throw new WeiboException("invalid_access_token");
		}
		String api = url.substring(SERVER.length());
		if (api.equals("users/show.json")) {
			String uid = params.getValue("uid");
			return "{\"id\":" + JSONObject.quote(uid) + ",\"screen_name\":"
					+ JSONObject.quote("新浪用户" + uid) + "}";
		} else if (api.equals("statuses/update.json") || api.equals("statuses/upload.json")) {
			return "{\"id\":" + System.currentTimeMillis() + ",\"text\":"
					+ JSONObject.quote(params.getValue("status")) + "}";
		}
		throw new WeiboException("unknown api: " + api);
	}
}
