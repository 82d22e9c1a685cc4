/*
 * Runs the Tencent Weibo OAuth 1.0a flow with signpost. getRequestToken stores a request token and
 * the authorize URL. After the user authorizes, getAccessToken trades that token and the verifier
 * for an access token. getUserInfo signs a GET with the access token. Each step first clears the
 * values it sets, so a failed step leaves nulls rather than stale values. Callers share one
 * instance through WeiboContext so these values last between steps.
 */
package com.elnotro.weibo.qq;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;

/**
 * 腾讯微博 OAuth 1.0a：request token、授权页、用授权凭证换取 access token、获取用户信息。
 * Failures are logged and leave the values null.
 */
public class QQWeibo {

	private static final String TAG = "QQWeibo";

	public static String REQUEST_TOKEN_URL = "http://open.t.qq.com/cgi-bin/request_token";
	public static String ACCESS_TOKEN_URL = "http://open.t.qq.com/cgi-bin/access_token";
	public static String AUTHORIZE_URL = "http://open.t.qq.com/cgi-bin/authorize";
	public static String USER_INFO_URL = "http://open.t.qq.com/api/user/info";
	public static String CALLBACK_URL = "http://koudai.callback/qqweibo";

	// WeiboContext.getInstance() has no Context to read R.string.app_qq_consumer_key from
	public static String CONSUMER_KEY = "qq_consumer_key";
	public static String CONSUMER_SECRET = "qq_consumer_secret";

	private String authorizeUrl;
	private String tokenKey;
	private String tokenSecrect;
	private String accessTokenKey;
	private String accessTokenSecrect;

	/**
	 * A new provider is built for each step, so no state carries over from the request-token
	 * response.
	 */
	private OAuthProvider provider() {
		return new DefaultOAuthProvider(REQUEST_TOKEN_URL, ACCESS_TOKEN_URL, AUTHORIZE_URL);
	}

	private OAuthConsumer consumer(String key, String secret) {
		// The app's key and secret sign every request; the token pair is null for the
		// request-token step.
		OAuthConsumer consumer = new DefaultOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
		consumer.setTokenWithSecret(key, secret);
		return consumer;
	}

	/**
	 * 获取 request token 和授权页地址
	 */
	public void getRequestToken() {
		authorizeUrl = null;
		tokenKey = null;
		tokenSecrect = null;
		try {
			OAuthConsumer consumer = consumer(null, null);
			// signpost stores the returned token in the consumer and returns the authorize page
			// URL with that token attached.
			authorizeUrl = provider().retrieveRequestToken(consumer, CALLBACK_URL);
			tokenKey = consumer.getToken();
			tokenSecrect = consumer.getTokenSecret();
		} catch (Exception e) {
			Log.e(TAG, "request token: " + e);
		}
	}

	/**
	 * 用授权凭证换取 access token
	 */
	public void getAccessToken(String key, String secret, String verifier) {
		accessTokenKey = null;
		accessTokenSecrect = null;
		try {
			OAuthConsumer consumer = consumer(key, secret);
			OAuthProvider provider = provider();
			// The fresh provider never saw the request-token response, so 1.0a mode is switched on
			// here; otherwise signpost would not send the verifier.
			provider.setOAuth10a(true);
			provider.retrieveAccessToken(consumer, verifier);
			accessTokenKey = consumer.getToken();
			accessTokenSecrect = consumer.getTokenSecret();
		} catch (Exception e) {
			Log.e(TAG, "access token: " + e);
		}
	}

	/**
	 * 获取用户信息，返回 JSON 字符串，失败时返回 null
	 */
	public String getUserInfo(String key, String secret) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(USER_INFO_URL + "?format=json").openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Signing must come before getInputStream, because signing adds the Authorization
			// header and the request is sent when the stream is opened.
			consumer(key, secret).sign(conn);
			// An error status makes HttpURLConnection throw here, so the method returns null.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			conn.disconnect();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "user info: " + e);
			return null;
		}
	}

	public String getAuthorizeUrl() {
		return authorizeUrl;
	}

	public String getTokenKey() {
		return tokenKey;
	}

	public String getTokenSecrect() {
		return tokenSecrect;
	}

	public String getAccessTokenKey() {
		return accessTokenKey;
	}

	public String getAccessTokenSecrect() {
		return accessTokenSecrect;
	}
}
