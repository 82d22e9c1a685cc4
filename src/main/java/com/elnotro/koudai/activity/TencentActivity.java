/*
 * Signs the user in to Tencent Weibo through OAuth2 and stores the resulting account. onCreate
 * sets the client id and secret from resources and starts OAuthV2AuthorizeWebView for request code
 * 1. On the expected result code, the returned intent is kept and a one-second timer posts what =
 * 2 to the handler. The handler then starts a thread that runs getUserInfo. That thread reads the
 * authorized OAuthV2 from the intent, fetches the user's info, saves openid, nick and access token
 * through QQAccessInfoHelper, and finishes with RESULT_OK. Any other result closes the activity.
 */
package com.elnotro.koudai.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elnotro.koudai.R;
import com.elnotro.koudai.db.QQAccessInfoHelper;
import com.elnotro.weibo.qq.model.QQUserInfo;
import com.tencent.weibo.api.UserAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class TencentActivity extends BaseActivity {

	/**
	 * Replaced in getUserInfo by the authorized copy from the web view's result. The instance
	 * built in onCreate only carries client settings.
	 */
	OAuthV2 oAuth;
	/**
	 * Holds the authorize result until the timer fires and getUserInfo reads its "oauth" extra.
	 */
	Intent data;
	private Timer timer;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 2:
					// getUserInfo makes the user-info network request, so it runs off the main thread.
					new Thread() {
						@Override
						public void run() {
							getUserInfo();
						}
					}.start();
					break;
	
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showProgress("腾讯微博授权中...");
		oAuth = new OAuthV2("http://www.portal.example");

		oAuth.setClientId(getString(R.string.app_qq_consumer_key));
		oAuth.setClientSecret(getString(R.string.app_qq_consumer_secret));
		Intent intent = new Intent(this, OAuthV2AuthorizeWebView.class);
		intent.putExtra("oauth", oAuth);
		hideProgress();
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A different request code, or any result other than OAuthV2AuthorizeWebView.RESULT_CODE,
		// such as the user backing out, closes the activity without saving.
		if (requestCode == 1) {
			if (resultCode == OAuthV2AuthorizeWebView.RESULT_CODE) {
				showProgress("腾讯微博授权中...");
				handler.sendEmptyMessage(0);
				this.data = data;
				// The TimerTask runs on the timer's own thread. It posts what = 2 to the handler on the
				// main thread, which starts getUserInfo on a thread of its own.
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
						// The timer cancels itself after one send, which ends its thread.
						// onDestroy also cancels it if the activity goes first.
						timer.cancel();
					}
		
				}, 1000);
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	/**
	 * 微博授权通过后，获取用户信息
	 */
	private void getUserInfo() {
		oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
		UserAPI userAPI = new UserAPI("2.a");
		saveUserState(userAPI);
		// Runs on the worker thread, so the UI call is posted. hideProgress runs even when
		// saveUserState caught an exception.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideProgress();
			}
		});
	}

	private QQAccessInfoHelper dataHelper;

	/**
	 * 保存用户登录状态
	 */
	private void saveUserState(UserAPI userAPI) {
		try {
			final String response = userAPI.info(oAuth, "json");
			userAPI.shutdownConnection();
			// A reply without "data", "openid" or "nick" throws, and the catch below leaves
			// nothing saved and the activity open.
			JSONObject object = new JSONObject(response).getJSONObject("data");
			QQUserInfo user = new QQUserInfo();
			user.setOpenid(object.getString("openid"));
			user.setUserName(object.getString("nick"));
			user.setAccessToken(oAuth.getAccessToken());
			dataHelper = new QQAccessInfoHelper(getApplicationContext(), db);
			long insertId = dataHelper.SaveUserInfo(user);
			// The success toast needs a positive insert id, but RESULT_OK and finish() follow
			// whatever the insert returned.
			if (insertId > 0) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(TencentActivity.this, "腾讯微博授权成功!", Toast.LENGTH_SHORT).show();
					}
				});
			}
			
			handler.sendEmptyMessage(1);
			
			this.setResult(Activity.RESULT_OK);
			finish();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// timer is still null when authorization never returned the expected code.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
