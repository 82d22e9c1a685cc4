/*
 * Lets the user edit a share message and post it to Sina Weibo, Tencent Weibo or QQ Zone, chosen
 * by the integer extra weibo_type (1, 2 or 3), with the picture held in application.share_bitmap
 * attached where the service allows. onCreate builds the views, then loads the text and the stored
 * credentials. The submit button starts UpdateStatusThread, which calls the chosen service's API.
 * Every outcome is reported to the Handler handle as a message code: 1, 2 or 3 for success, 4 for
 * failure. For Sina the result arrives later through this activity's
 * AsyncWeiboRunner.RequestListener callbacks.
 */
package com.elnotro.koudai.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elnotro.koudai.R;
import com.elnotro.koudai.db.DBUtils;
import com.elnotro.koudai.model.QQKongJian;
import com.elnotro.weibo.qq.model.QQUserInfo;
import com.elnotro.weibo.sina.bean.SinaUserInfo;
import com.elnotro.weibo.sina.common.InfoHelper;
import com.mobclick.android.MobclickAgent;
import com.tencent.tauth.TencentOpenAPI;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.weibo.net.AccessToken;
import com.weibo.net.AsyncWeiboRunner;
import com.weibo.net.Oauth2AccessTokenHeader;
import com.weibo.net.Utility;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博分享页面
 */
public class WeiboShareActivity extends BaseActivity implements View.OnClickListener, AsyncWeiboRunner.RequestListener {
	private Context mContext;
	private boolean sina_enable = true; // 新浪微博是否绑定
	private boolean qq_enable = true; // 腾讯微博是否绑定
	/**
	 * Read from the database in setData and used by UpdateStatusThread when weibo_type is 1.
	 */
	private SinaUserInfo sina_accessInfo;
	/**
	 * Tencent Weibo token and openid, read in setData and used only on the weibo_type 2 path.
	 */
	private QQUserInfo qq_accessInfo;
	/**
	 * QQ Zone access token and OpenID, used only on the weibo_type 3 path.
	 */
	private QQKongJian kongjian;
	private int weibo_type = 0; // 分享的种类：1-新浪，2-腾讯，3-QQ空间
	private Button webo_backhome, content_share;
	private String share_content;
	private EditText wb_zhuanfa_conmment;
	private String title;
	private TextView header_text, context_number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setView must run first: it reads weibo_type and finds the views that setData then fills
		// and labels.
		setView();
		setData();
	}

	/**
	 * share_content must be non-null, because setSelection uses its length to put the cursor at
	 * the end of the prefilled text. Any weibo_type other than 1 to 3 leaves the header text as
	 * the layout set it.
	 */
	private void setData() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		share_content = intent.getStringExtra("share_content");
		mContext = this.getApplicationContext();
		sina_accessInfo = InfoHelper.getSinaAccessInfo(mContext,db);
		qq_accessInfo = InfoHelper.getQQAccessInfo(mContext,db);
		kongjian=DBUtils.getQQKJ(db);
		wb_zhuanfa_conmment.setText(share_content);
		wb_zhuanfa_conmment.setSelection(share_content.length());
		if (weibo_type == 1)
			header_text.setText("转发到新浪微博");
		else if (weibo_type == 2)
			header_text.setText("转发到腾讯微博");
		else if (weibo_type == 3)
			header_text.setText("转发到QQ空间");
	}

	private void setView() {
		setContentView(R.layout.weibo_share);
		// Defaults to 0 when the extra is missing; in that case submitting does nothing, because
		// UpdateStatusThread handles only types 1 to 3.
		weibo_type = getIntent().getIntExtra("weibo_type", 0);
		webo_backhome = (Button) findViewById(R.id.back);
		content_share = (Button) findViewById(R.id.submit);
		header_text = (TextView) findViewById(R.id.header_text);
		context_number = (TextView) findViewById(R.id.context_number);
		wb_zhuanfa_conmment = (EditText) findViewById(R.id.wb_zhuanfa_conmment);
		wb_zhuanfa_conmment.setFocusable(true);
		wb_zhuanfa_conmment.setFocusableInTouchMode(true);
		wb_zhuanfa_conmment.requestFocus();

		// Types other than 3 show a 35% thumbnail of application.share_bitmap at the right edge of
		// the edit box, so share_bitmap must be non-null here. For example, a 400x300 bitmap
		// becomes about 140x105.
		if (weibo_type != 3) {
			Matrix matrix = new Matrix();
			matrix.postScale(0.35f, 0.35f);
			Bitmap newbmp = Bitmap.createBitmap(application.share_bitmap, 0, 0,
					application.share_bitmap.getWidth(),
					application.share_bitmap.getHeight(), matrix, true);
			BitmapDrawable bd = new BitmapDrawable(newbmp);
			wb_zhuanfa_conmment.setCompoundDrawablesWithIntrinsicBounds(null,
					null, bd, null);
		}
		webo_backhome.setOnClickListener(this);
		content_share.setOnClickListener(this);
		wb_zhuanfa_conmment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The counter is 140 minus the current length and can go negative. For example,
				// 150 characters show -10.
				int left_count = 140 - wb_zhuanfa_conmment.getText().toString()
						.length();
				context_number.setText("还可以输入" + left_count + "字");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity, and
	 * messages posted from worker threads run there. Every result first hides the progress dialog
	 * and logs the analytics event. Codes 1, 2 and 3 clear the text and close the screen. Any
	 * other code shows a failure toast and keeps the screen open so the user can retry.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideProgress();
			MobclickAgent
					.onEvent(mContext, "doShare");

			if (msg.what == 1) {
				wb_zhuanfa_conmment.setText("");
				Toast.makeText(mContext, "分享到QQ空间成功",Toast.LENGTH_SHORT).show();
				gobackActivity();
			} else if (msg.what == 2) {
				wb_zhuanfa_conmment.setText("");
				Toast.makeText(mContext, "腾讯微博分享成功", Toast.LENGTH_SHORT).show();
				gobackActivity();
			} else if (msg.what == 3) {
				wb_zhuanfa_conmment.setText("");
				Toast.makeText(mContext, "新浪分享成功",Toast.LENGTH_SHORT).show();
				gobackActivity();
			} else {
				Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit:
			weibo_sumbit();
			break;
		}
	}

	/**
	 * 分享
	 */
	private void weibo_sumbit() {
		if (sina_enable || qq_enable) {
			String content = wb_zhuanfa_conmment.getText().toString();
			// Only 1 to 139 characters are accepted. Empty text and text of 140 or more characters
			// get the limit toast, and no thread is started.
			if (content.length() < 140 && content.length() > 0) {
				showProgress("正在分享中...");
				// Network calls run off the UI thread. The progress dialog stays up until handle
				// receives a result code.
				Thread thread = new Thread(new UpdateStatusThread());
				thread.start();
			} else
				Toast.makeText(this, "分享内容在140字以内", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "请先到设置选项绑定微博帐号", Toast.LENGTH_SHORT)
					.show();
		}
	}

	class UpdateStatusThread implements Runnable {
		public void run() {
			// The prefix is added after the length check, so the posted text is longer than what
			// was counted.
			String msg = "分享：" + wb_zhuanfa_conmment.getText().toString();
			if (weibo_type == 2) {
				// The OAuth object is built from the app key and secret in resources plus the
				// stored user token and openid.
				OAuthV2 oAuth = new OAuthV2("");
				oAuth.setClientId(getString(R.string.app_qq_consumer_key));
				oAuth.setClientSecret(getString(R.string.app_qq_consumer_secret));
				oAuth.setAccessToken(qq_accessInfo.getAccessToken());
				oAuth.setOpenid(qq_accessInfo.getOpenid());
				TAPI tapi = new TAPI("2.a");
				String returnStr = null;
				try {
					// With a picture, the bitmap is first written as a PNG file in the koudai
					// folder on external storage and sent with addPic. Otherwise only the text is
					// sent with add.
					if (application.share_bitmap != null) {
						String filename = "/sdcard/koudai/share_weibo_image.png";
						File rootDir = new File("/sdcard/koudai/");
						if (!rootDir.exists()) {
							rootDir.mkdir();
						}
						FileOutputStream out = new FileOutputStream(filename);
						application.share_bitmap.compress(Bitmap.CompressFormat.PNG,
								90, out);
						out.flush();
						out.close();
						returnStr = tapi.addPic(oAuth, "json", msg,
								"203.0.113.2", filename);
					} else {
						returnStr = tapi.add(oAuth, "json", msg, "203.0.113.2");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// returnStr stays null when any exception was caught above, and that is reported
				// as failure code 4.
				if (returnStr == null) {
					handle.sendEmptyMessage(4);
					return;
				}
				try {
					JSONObject dataObj = new JSONObject(returnStr);
					// Only a JSON reply whose msg field equals "ok" counts as success. A missing
					// field throws JSONException, which also leads to code 4.
					if ("ok".equals(dataObj.getString("msg"))) {
						handle.sendEmptyMessage(2);
					} else {
						handle.sendEmptyMessage(4);
					}
				} catch (JSONException e) {
					handle.sendEmptyMessage(4);
				}
			} else if (weibo_type == 1) {
				try {
					// The global OAuth2 header and the shared Weibo instance are reconfigured with
					// the stored token on every share.
					Utility.setAuthorization(new Oauth2AccessTokenHeader());
					AccessToken accessToken = new AccessToken(
							sina_accessInfo.getAccessToken(),
							getString(R.string.app_sina_consumer_secret));
					accessToken.setExpiresIn(sina_accessInfo.getExpiresIn());
					Weibo weibo = Weibo.getInstance();
					weibo.setupConsumerConfig(
							getString(R.string.app_sina_consumer_key),
							getString(R.string.app_sina_consumer_secret));
					weibo.setAccessToken(accessToken);
					weibo.setRedirectUrl("http://app.share.example");
					// An empty token skips the request. It reports failure and shows the login
					// prompt on the UI thread.
					if (!TextUtils.isEmpty(weibo.getAccessToken().getToken())) {
						if (application.share_bitmap != null) {
							String filename = "/sdcard/koudai/share_weibo_image.png";
							File rootDir = new File("/sdcard/koudai/");
							if (!rootDir.exists()) {
								rootDir.mkdir();
							}
							FileOutputStream out = new FileOutputStream(
									filename);
							application.share_bitmap.compress(
									Bitmap.CompressFormat.PNG, 90, out);
							out.flush();
							out.close();
							// upload and update return at once. The post's outcome reaches
							// onComplete, onError or onIOException later.
							upload(weibo, Weibo.getAppKey(), filename, msg, "",
									"");
						} else
							update(weibo, Weibo.getAppKey(), msg, "", "");
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								handle.sendEmptyMessage(4);
								Toast.makeText(WeiboShareActivity.this,
										getString(R.string.please_login), Toast.LENGTH_LONG).show();
							}
						});
					}
				} catch (Exception e) {
					// Any exception here, including a failure writing the image file, is reported
					// as code 4.
					e.printStackTrace();
					handle.sendEmptyMessage(4);
				}
			} else if (weibo_type == 3) {
				Bundle bundle = new Bundle();
				bundle.putString("title",title);
				bundle.putString("url", "http://app.share.example");
				bundle.putString("comment", msg);
				bundle.putString("summary", "口袋体育");
				bundle.putString("type", "4");
				// addShare reports through this callback. Both branches post their code from
				// runOnUiThread: 1 on success, 4 on failure.
				TencentOpenAPI.addShare(kongjian.getAccessToken(),
						getString(R.string.qqkj_clientId), kongjian.getOpenID(), bundle,
						new com.tencent.tauth.http.Callback() {
							@Override
							public void onSuccess(Object obj) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										handle.sendEmptyMessage(1);
									}
								});
							}

							@Override
							public void onFail(final int ret, String msg) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										handle.sendEmptyMessage(4);
									}
								});
							}
						});
			}
		}
	}

	private void gobackActivity() {
		finish();
	}

	/**
	 * The request carries the local image path as the pic parameter. lon and lat are added only
	 * when non-empty, and the callers here pass "". The returned value is always "", because the
	 * response goes to this activity's listener methods.
	 */
	private String upload(Weibo weibo, String source, String file,
			String status, String lon, String lat) throws WeiboException {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", source);
		bundle.add("pic", file);
		bundle.add("status", status);
		if (!TextUtils.isEmpty(lon)) {
			bundle.add("lon", lon);
		}
		if (!TextUtils.isEmpty(lat)) {
			bundle.add("lat", lat);
		}
		String rlt = "";
		String url = Weibo.SERVER + "statuses/upload.json";
		AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
		weiboRunner.request(application, this, url, bundle, "POST",
				this);
		return rlt;
	}

	/**
	 * Text-only counterpart of upload that posts to the status update endpoint. It has the same
	 * optional lon and lat rule and the same empty return value.
	 */
	private String update(Weibo weibo, String source, String status,
			String lon, String lat) throws MalformedURLException, IOException,
			WeiboException {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", source);
		bundle.add("status", status);
		if (!TextUtils.isEmpty(lon)) {
			bundle.add("lon", lon);
		}
		if (!TextUtils.isEmpty(lat)) {
			bundle.add("lat", lat);
		}
		String rlt = "";
		String url = Weibo.SERVER + "statuses/update.json";
		AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
		weiboRunner.request(application, this, url, bundle, "POST",
				this);
		return rlt;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onComplete(String response) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				handle.sendEmptyMessage(3);
			}
		});
	}

	@Override
	public void onIOException(IOException e) {
		// The Handler runs on the thread it was bound to, so this message needs no runOnUiThread.
		handle.sendEmptyMessage(4);
	}

	@Override
	public void onError(final WeiboException e) {
		// The code 4 message and a toast with the exception message are both posted from the UI
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				handle.sendEmptyMessage(4);
				Toast.makeText(
						WeiboShareActivity.this,
						String.format(getString(R.string.send_failed)
								+ ":%s", e.getMessage()), Toast.LENGTH_LONG)
						.show();
			}
		});
	}
}
