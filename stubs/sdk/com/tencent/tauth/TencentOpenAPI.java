// Stand-in for the QQ Connect SDK's TencentOpenAPI: answers computed from the access token,
// delivered to the callback on a background thread as the SDK does.
package com.tencent.tauth;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;

public class TencentOpenAPI {

	private static void run(Runnable r) {
		new Thread(r).start();
	}

	private static String openidOf(String accessToken) {
		return String.format("%08X", accessToken.hashCode());
	}

	public static void openid(final String accessToken, final Callback callback) {
		run(new Runnable() {
			public void run() {
				callback.onSuccess(new OpenId(openidOf(accessToken)));
			}
		});
	}

	/**
	 * The result's toString() is "nickname:" followed by the nickname.
	 */
	public static void userInfo(final String accessToken, String appId, final String openId, final Callback callback) {
		run(new Runnable() {
			public void run() {
				if (TextUtils.isEmpty(openId)) {
					callback.onFail(-1, "缺少openid");
				} else {
					callback.onSuccess("nickname:QQ用户" + openidOf(accessToken).substring(0, 4));
				}
			}
		});
	}

	/**
	 * A share needs a token, a title and a url.
	 */
	public static void addShare(final String accessToken, String appId, String openId, final Bundle bundle,
			final Callback callback) {
		run(new Runnable() {
			public void run() {
				if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(bundle.getString("title"))
						|| TextUtils.isEmpty(bundle.getString("url"))) {
					callback.onFail(-1, "缺少参数");
				} else {
					callback.onSuccess("{\"ret\":0}");
				}
			}
		});
	}
}
