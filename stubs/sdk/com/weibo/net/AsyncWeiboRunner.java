// Stand-in for the Sina Weibo Android SDK's AsyncWeiboRunner: runs Weibo.request on a background
// thread and hands its answer or error to the listener there.
package com.weibo.net;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;

public class AsyncWeiboRunner {

	private Weibo mWeibo;

	public AsyncWeiboRunner(Weibo weibo) {
		mWeibo = weibo;
	}

	public void request(final Context context, final Activity activity, final String url,
			final WeiboParameters params, final String httpMethod, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					listener.onComplete(mWeibo.request(context, activity, url, params, httpMethod,
							mWeibo.getAccessToken()));
				} catch (WeiboException e) {
					listener.onError(e);
				}
			}
		}.start();
	}

	public static interface RequestListener {

		public void onComplete(String response);

		public void onIOException(IOException e);

		public void onError(WeiboException e);
	}
}
