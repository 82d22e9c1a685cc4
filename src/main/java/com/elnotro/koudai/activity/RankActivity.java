/*
 * Shows a ranking page for the tid passed in the launching intent. A background task loads the
 * page's HTML from the local database or from the server and renders it in a WebView, then a
 * second task fetches and lists the comments under it. onResume reloads with the cache allowed,
 * while the refresh button forces a server fetch. Tapping the first row opens CommentActivity for
 * a logged-in user; the second row offers sharing through a Weibo or QQ account stored in the
 * database, starting authorization when none is stored. Authorization results return through
 * AuthDialogListener or through the AuthReceiver broadcast, which is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.elnotro.koudai.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnotro.koudai.KoudaiAction;
import com.elnotro.koudai.R;
import com.elnotro.koudai.Urls;
import com.elnotro.koudai.db.DBUtils;
import com.elnotro.koudai.db.SinaAccessInfoHelper;
import com.elnotro.koudai.http.HttpUtils;
import com.elnotro.koudai.model.Comment;
import com.elnotro.koudai.model.QQKongJian;
import com.elnotro.koudai.model.User;
import com.elnotro.koudai.parser.CommentParser;
import com.elnotro.koudai.utils.DialogUtil;
import com.elnotro.koudai.utils.ImageUtil;
import com.elnotro.weibo.qq.model.QQUserInfo;
import com.elnotro.weibo.sina.bean.SinaUserInfo;
import com.elnotro.weibo.sina.common.InfoHelper;
import com.tencent.tauth.TAuthView;
import com.tencent.tauth.TencentOpenAPI;
import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;
import com.tencent.tauth.http.TDebug;
import com.weibo.net.AccessToken;
import com.weibo.net.DialogError;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import java.util.List;

import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.json.JSONException;
import org.json.JSONObject;

public class RankActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout layout1;
	private RelativeLayout layout2;
	private RelativeLayout layout3;
	private Button back;
	private Button fresh;
	private WebView show_view;
	private LinearLayout comment_showview;
	private TextView header_text;
	private TextView no_comment;

	private Context mContext;

	private String tid;

	private String name;
	private SinaUserInfo sina_info;
	private QQUserInfo qq_info;
	private CommonsHttpOAuthConsumer httpOauthConsumer;
	private OAuthProvider httpOauthprovider;
	public static final int PROGRESS = 0;
	/**
	 * Request code handed to DialogUtil.startRelogin when someone tries to comment without being
	 * logged in.
	 */
	public static final int Rank_RELOGIN_CODE = 101;
	/**
	 * Sent as the "callback" extra by auth().
	 */
	private static final String CALLBACK = "tencentauth://auth.qq.com";
	private QQKongJian kongjian;
	/**
	 * Comma-separated permission list sent as the "scope" extra by auth().
	 */
	private String scope = "get_user_info,get_user_profile,add_share,add_topic,list_album,upload_pic,add_album";
	/**
	 * Set by AuthReceiver: the token comes from the broadcast, and the open id from the openid
	 * callback.
	 */
	public String mAccessToken;
	public String mOpenId;

	private static final String callBackUrl = "koudaifounderapp://RankActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化页面
		setView();
		// 设置数据
		setData();
		// Listens for the "com.tencent.auth.BROWSER" action; onDestroy unregisters this same
		// receiver instance.
		registerIntentReceivers();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 初始化后台数据
		initData(false);
	}

	private void setView() {
		setContentView(R.layout.rank_activity);
		back = (Button) this.findViewById(R.id.back);
		fresh = (Button) this.findViewById(R.id.fresh);
		layout1 = (RelativeLayout) this.findViewById(R.id.layout1);
		layout2 = (RelativeLayout) this.findViewById(R.id.layout2);
		layout3 = (RelativeLayout) this.findViewById(R.id.layout3);
		layout3.setVisibility(View.GONE);
		comment_showview = (LinearLayout) this
				.findViewById(R.id.show_comment_view);
		show_view = (WebView) this.findViewById(R.id.show_view);
		header_text = (TextView) this.findViewById(R.id.header_text);
		no_comment = (TextView) this.findViewById(R.id.no_comment);

		back.setOnClickListener(this);
		fresh.setOnClickListener(this);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
	}

	private AuthReceiver receiver;

	private void registerIntentReceivers() {
		receiver = new AuthReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tencent.auth.BROWSER");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		// The receiver is always created in onCreate, so it is set by the time this runs.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void setData() {
		Intent intent = getIntent();
		tid = intent.getStringExtra("tid");
		name = intent.getStringExtra("name");
		if (name != null) {
			header_text.setText(name);
		}
		// These account reads are only a first snapshot; the share dialog reads them again, so an
		// account authorized later is still found.
		mContext = getApplicationContext();
		sina_info = InfoHelper.getSinaAccessInfo(mContext, db);
		qq_info = InfoHelper.getQQAccessInfo(mContext, db);
	}

	/**
	 * 后台数据初始化
	 */
	private void initData(boolean is_fresh) {
		// Each call starts a new task; passing true skips the database lookup and always asks the
		// server.
		new GetRankContentTask(is_fresh).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.layout1:
			if (userLogined()) {
				Intent intent = new Intent(this, CommentActivity.class);
				intent.putExtra("mid", tid);
				intent.putExtra("type", KoudaiAction.COMMENT_RANK);
				this.startActivity(intent);
			} else {
				// The relogin flow gets Rank_RELOGIN_CODE as its request code; CommentActivity is
				// not opened in this case.
				DialogUtil.startRelogin(this, Rank_RELOGIN_CODE, this);
			}
			break;
		case R.id.layout2:
			application.share_bitmap = ImageUtil.GetWeiboShareImage(this);
			shareAction(this).show();
			break;
		case R.id.fresh:
			// Clears the old comments and shows the placeholder before the forced reload, so stale
			// entries do not stay visible while the tasks run.
			no_comment.setVisibility(View.VISIBLE);
			comment_showview.removeAllViews();
			initData(true);
			break;
		default:
			break;
		}
	}

	private void setComment() {
		new GetComment().execute();
	}

	/**
	 * Fetches comments for tid with the COMMENT_RANK type; the varargs parameter is not used.
	 */
	class GetComment extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			no_comment.setText("评论加载中...");
			no_comment.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpUtils.getURIData(Urls.GET_COMMENT + "?mid=" + tid
					+ "&type=" + KoudaiAction.COMMENT_RANK, null);
		}

		@Override
		protected void onPostExecute(String result) {
			// Clearing first keeps repeated runs (one per resume) from appending duplicate rows.
			comment_showview.removeAllViews();
			if (result != null) {
				List<Comment> comment_list = CommentParser.getComment(result);
				if (comment_list != null) {
					// A null response, a null parse result and an empty list all end in the same
					// placeholder text; otherwise one comment_item view is inflated per comment.
					if (comment_list.size() == 0) {
						no_comment.setText("该赛事还没有人评论");
						no_comment.setVisibility(View.VISIBLE);
					} else {
						no_comment.setVisibility(View.INVISIBLE);
						for (int i = 0; i < comment_list.size(); i++) {
							Comment comment = comment_list.get(i);
							View view = LayoutInflater
									.from(getApplicationContext()).inflate(
											R.layout.comment_item, null);

							TextView comment_item_name = (TextView) view
									.findViewById(R.id.comment_item_name);
							TextView comment_item_time = (TextView) view
									.findViewById(R.id.comment_item_time);
							TextView comment_item_comment = (TextView) view
									.findViewById(R.id.comment_item_comment);

							comment_item_name.setText(comment.getUser());
							comment_item_time.setText(comment.getTime());
							comment_item_comment.setText(comment.getContent());

							comment_showview.addView(view);
						}
					}
				} else {
					no_comment.setText("该赛事还没有人评论");
					no_comment.setVisibility(View.VISIBLE);
				}
			} else {
				no_comment.setText("该赛事还没有人评论");
				no_comment.setVisibility(View.VISIBLE);
			}
		}
	}

	public AlertDialog shareAction(Context context) {
		return new AlertDialog.Builder(context).setTitle(R.string.please_select)
				.setItems(R.array.rank_share_way,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(RankActivity.this,
										WeiboShareActivity.class);
								// which is the index into R.array.rank_share_way: 0 shares through
								// the Sina account with weibo_type 1, and 1 shares through the QQ
								// account with weibo_type 2.
								switch (which) {
								// 新浪微博
								case 0:
									sina_info = InfoHelper.getSinaAccessInfo(
											mContext, db);
									// With no stored account, only authorization starts; the share
									// screen does not open, so the user has to pick the option
									// again afterwards.
									if (sina_info == null) {
										startOAuthView();
									} else {
										intent.putExtra("title", name);
										intent.putExtra("weibo_type", 1);
										intent.putExtra("share_content", name);
										startActivity(intent);
									}
									break;
								// 腾讯微博
								case 1:
									qq_info = InfoHelper.getQQAccessInfo(
											mContext, db);
									if (qq_info == null) {
										startOAuthView_QQ();
									} else {
										intent.putExtra("title", name);
										intent.putExtra("weibo_type", 2);
										intent.putExtra("share_content", name);
										startActivity(intent);
									}
									break;
								default:
									break;
								}

							}
						}).create();
	}

	/**
	 * Opens TencentActivity for the QQ side when no QQ account is stored.
	 */
	private void startOAuthView_QQ() {
		Intent intent = new Intent(this, TencentActivity.class);
		startActivity(intent);
	}

	/**
	 * 启动授权界面
	 */
	private void startOAuthView() {
		// Configures the shared Weibo instance with the consumer key, secret and redirect URL,
		// then authorizes; AuthDialogListener receives the result.
		Weibo weibo = Weibo.getInstance();
		weibo.setupConsumerConfig(getString(R.string.app_sina_consumer_key),
				getString(R.string.app_sina_consumer_secret));
		weibo.setRedirectUrl("http://app.newsapp.example");
		weibo.authorize(this, new AuthDialogListener());

	}

	/**
	 * 判断用户是否已登陆
	 */
	public boolean userLogined() {
		// Logged in means the application currently holds a non-null User.
		User user = application.getCurrentLoginUser();
		if (user != null) {
			return true;
		}
		return false;
	}

	/**
	 * doInBackground returns one of three things: the marker "fresh", meaning the database already
	 * has the content; the raw server response; or null.
	 */
	class GetRankContentTask extends AsyncTask<String, String, String> {
		boolean is_fresh;

		public GetRankContentTask(boolean is_fresh) {
			this.is_fresh = is_fresh;

		}

		Html.ImageGetter imgGetter;

		protected void onPreExecute() {

			showProgress("获取排行中...");
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			// A forced refresh always goes to the network. For example, with is_fresh false and a
			// stored row for tid, the result is "fresh" and onPostExecute re-reads the database.
			if (is_fresh) {
				result = HttpUtils.getURIData(Urls.RANK_CONTENT + "?tid="
						+ tid, null);
			} else {
				result = DBUtils.getRank(tid, db);
				if (result != null) {
					result = "fresh";
				} else {
					result = HttpUtils.getURIData(Urls.RANK_CONTENT + "?tid="
							+ tid, null);
				}
			}
			return result;
		}

		protected void onPostExecute(String result) {
			if (result != null) {
				try {

					// "fresh" here marks cached content, not a refetch; the HTML is read from the
					// database again because only the marker crossed threads.
					if ("fresh".equals(result)) {
						String content = DBUtils.getRank(tid, db);

						WebSettings ws = show_view.getSettings();

						// The scale depends on the SDK level: from ICE_CREAM_SANDWICH (API 14) on,
						// the initial scale is 50%; below that, a wide viewport is enabled and the
						// scale is 39%.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							show_view.setInitialScale(50);
						} else {
							ws.setUseWideViewPort(true);
							show_view.setInitialScale(39);
						}
						show_view.loadDataWithBaseURL("file://", content,
								"text/html", "UTF-8", "about:blank");

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							show_view.setInitialScale(50);
						} else {
							ws.setUseWideViewPort(true);
							show_view.setInitialScale(39);
						}
						show_view.loadDataWithBaseURL("file://", content,
								"text/html", "UTF-8", "about:blank");
					} else {
						// The server reply is expected as JSON with "result" and "info". Any
						// result other than "succ" leaves the view unchanged and shows no message,
						// while malformed JSON falls into the catch below.
						JSONObject obj = new JSONObject(result);
						String res = obj.getString("result");
						if ("succ".equals(res)) {
							String content = obj.getString("info");

							// The HTML is stored before rendering so the next non-forced load
							// takes the cached path.
							DBUtils.insertRank(tid, content, db);

							WebSettings ws = show_view.getSettings();

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
								show_view.setInitialScale(50);
							} else {
								ws.setUseWideViewPort(true);
								show_view.setInitialScale(39);
							}
							show_view.loadDataWithBaseURL("file://", content,
									"text/html", "UTF-8", "about:blank");

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
								show_view.setInitialScale(50);
							} else {
								ws.setUseWideViewPort(true);
								show_view.setInitialScale(39);
							}
							show_view.loadDataWithBaseURL("file://", content,
									"text/html", "UTF-8", "about:blank");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(RankActivity.this, "网络异常！", Toast.LENGTH_SHORT)
							.show();
				}

			} else {
				Toast.makeText(RankActivity.this, "网络异常！", Toast.LENGTH_SHORT)
						.show();
			}
			// Comments are requested after every outcome, errors included; hideProgress pairs with
			// the showProgress call in onPreExecute.
			setComment();
			hideProgress();
		}
	}

	public void showMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/*
	 * 授权结束后回调此
	 */
	class AuthDialogListener implements WeiboDialogListener {

		/**
		 * Builds an AccessToken from the returned uid, token and expiry, installs it on the shared
		 * Weibo instance, and fills a SinaUserInfo that is saved through SinaAccessInfoHelper.
		 */
		@Override
		public void onComplete(Bundle values) {
			String uid = values.getString("uid");
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			AccessToken accessToken = new AccessToken(token,
					getString(R.string.app_sina_consumer_secret));
			accessToken.setExpiresIn(expires_in);
			Weibo weibo = Weibo.getInstance();
			weibo.setupConsumerConfig(getString(R.string.app_sina_consumer_key),
					getString(R.string.app_sina_consumer_secret));
			weibo.setRedirectUrl("http://app.newsapp.example");
			weibo.setAccessToken(accessToken);
			// 新建SINA微博用户
			SinaUserInfo accessInfo = new SinaUserInfo();
			accessInfo.setUserID(uid);
			accessInfo.setAccessToken(token);
			accessInfo.setAccessSecret(accessToken.getSecret());
			accessInfo.setExpiresIn(expires_in);
			// 获取用户昵称
			String url = Weibo.SERVER + "users/show.json";
			WeiboParameters bundle = new WeiboParameters();
			bundle.add("source", Weibo.getAppKey());
			bundle.add("access_token", token);
			bundle.add("uid", uid);
			String rlt = "";
			try {
				rlt = weibo.request(application,
						RankActivity.this, url, bundle, "GET",
						weibo.getAccessToken());
				// If the users/show.json request or its parsing fails, the exception is only
				// printed and the account is still saved, just without a screen name.
				accessInfo.setName(new JSONObject(rlt).getString("screen_name"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 保存SINA微博授权信息
			SinaAccessInfoHelper accessDBHelper = new SinaAccessInfoHelper(
					mContext, db);
			long _id = accessDBHelper.create(accessInfo);
			// The success toast appears only when create returns a positive row id.
			if (_id > 0) {
				Toast.makeText(RankActivity.this, "新浪微博授权成功!",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(DialogError e) {
			Toast.makeText(getApplicationContext(),
					"Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();

		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), "Auth cancel",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(),
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * Launches TAuthView with the client id, scope, target and callback; the resulting token comes
	 * back as the broadcast handled by AuthReceiver.
	 */
	private void auth(String clientId, String target) {
		Intent intent = new Intent(this, TAuthView.class);
		intent.putExtra("client_id", clientId);
		intent.putExtra("scope", scope);
		intent.putExtra("target", target);
		intent.putExtra("callback", CALLBACK);
		startActivity(intent);
	}

	public class AuthReceiver extends BroadcastReceiver {

		private static final String TAG = "AuthReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			// This local kongjian shadows the field of the same name, so the field itself is not
			// changed here.
			final QQKongJian kongjian = new QQKongJian();
			Bundle extras = intent.getExtras();
			String accessToken = extras.getString("access_token");
			kongjian.setAccessToken(accessToken);
			kongjian.setAppId(getString(R.string.qqkj_clientId));
			// Without an access token nothing is stored; with one, the open id is requested
			// asynchronously.
			if (accessToken != null) {
				mAccessToken = accessToken;
				TencentOpenAPI.openid(accessToken, new Callback() {
					public void onSuccess(final Object obj) {
						// The callback's work is posted with runOnUiThread, so the database insert
						// and the field updates happen on the main thread.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								OpenId openid = (OpenId) obj;
								kongjian.setOpenID(openid.getOpenId());
								// The record is saved only once the open id is known; the token
								// and app id were set on it earlier.
								DBUtils.insertQQKJ(kongjian, db);
								mOpenId = openid.getOpenId();
								TencentOpenAPI.userInfo(mAccessToken,
										getString(R.string.qqkj_clientId), mOpenId,
										new Callback() {
											public void onSuccess(final Object obj) {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														obj.toString();
													}
												});
											}

											public void onFail(int ret, String msg) {
											}
										});
							}
						});
					}

					// On failure the message is shown through TDebug.msg on the UI thread, and
					// nothing is stored.
					public void onFail(int ret, final String msg) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								TDebug.msg(msg, getApplicationContext());
							}
						});
					}
				});

			}
		}
	}

}
