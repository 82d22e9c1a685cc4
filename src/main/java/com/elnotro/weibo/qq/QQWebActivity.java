/*
 * Walks the user through Tencent Weibo OAuth authorization in a WebView. On creation it asks the
 * shared QQWeibo instance for a fresh request token and loads the authorize page. The WebView
 * client checks each page start for the callback URL with a numeric oauth_verifier, then passes an
 * intent straight to the in-class receiver and finishes. The receiver trades the verifier for an
 * access token and fetches the user's JSON profile. It then saves the user through
 * QQAccessInfoHelper and picks the current user from the stored list.
 */
package com.elnotro.weibo.qq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elnotro.koudai.R;
import com.elnotro.koudai.activity.BaseActivity;
import com.elnotro.koudai.db.QQAccessInfoHelper;
import com.elnotro.weibo.qq.model.QQUserInfo;
import com.elnotro.weibo.qq.util.WeiboContext;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 用于引导用户登陆到授权页面
 */
public class QQWebActivity extends BaseActivity {

    private static final String TAG = "AuthorizeActivity";
    
    private  QQAccessInfoHelper dataHelper;
    private QQUserInfo currentUser;
    private List<QQUserInfo> userList;
    
    private QQWeibo weibo;
    private TextView header_text;
    private Button back;
    private Button submit;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.webview);
	
	header_text=(TextView) findViewById(R.id.header_text);
	header_text.setText("腾讯微博授权中");
	
	submit =(Button) findViewById(R.id.submit);
	submit.setVisibility(View.INVISIBLE);
	back=(Button) findViewById(R.id.back);
	back.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		finish();
	    }
	});

		WebView webview = (WebView) findViewById(R.id.webview);		//如果要使用webview，则需要将Webview控件添加到布局中。
		webview.setWebViewClient(new MyWebViewClient());
		weibo = WeiboContext.getInstance();
		// The receiver later reads getTokenKey and getTokenSecrect from this same shared instance,
		// so this request must come before the verifier exchange.
		weibo.getRequestToken();				//重新获取request token
		String authorizeUrl = weibo.getAuthorizeUrl();
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webview.requestFocus();
		
		
		webview.loadUrl(authorizeUrl);
	}

	public class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// For example, a URL starting with CALLBACK_URL and ending in "&oauth_verifier=123456"
			// gives group 1 "123456". Only digits are captured, and CALLBACK_URL is inserted as a
			// raw pattern, so a "." in it matches any character.
			Pattern p = Pattern.compile("^" +QQWeibo.CALLBACK_URL + ".*oauth_verifier=(\\d+)");				//从回调地址中取出oauth_verifier
			Matcher m = p.matcher(url);
			if(m.find()){
				Intent result = new Intent();
				result.setAction("com.elnotro.weibo.getverifier");
				String oauthVerifier = m.group(1);
				// The key "veryfier" must match the key read back in onReceive.
				result.putExtra("veryfier", oauthVerifier);
				// The receiver is called directly, not broadcast, so the token exchange and
				// database save run to completion inside onPageStarted before finish().
				broadcastReceiver.onReceive(QQWebActivity.this, result);
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView history. Only when there is no earlier page does
		// the default handling close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			WebView webview = (WebView) findViewById(R.id.webview);
			if (webview.canGoBack()) {
				webview.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Used as a plain callback from onPageStarted, and it acts only on the getverifier action.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("com.elnotro.weibo.getverifier")) {
				
				weibo = WeiboContext.getInstance();
				
				String authorizeVerifier = intent.getExtras().getString("veryfier");		// 取得授权凭证
				if (authorizeVerifier != null) {
					// After this exchange, getAccessTokenKey and getAccessTokenSecrect hold the
					// values used for the profile request and stored on the user.
					weibo.getAccessToken(weibo.getTokenKey(), weibo.getTokenSecrect(), authorizeVerifier);		//用授权凭证换取Access Token
					String userInfo = weibo.getUserInfo(weibo.getAccessTokenKey(), weibo.getAccessTokenSecrect());
					String headPicUrl;
					String openid;
					String nickName;
					QQUserInfo user;
					Long row =0L;
					try {
						JSONObject result = new JSONObject(userInfo);
						JSONObject dataNode = result.getJSONObject("data");
						// JSONObject.getString throws when a key is absent, so a missing head,
						// name or nick skips the save and lands in the catch blocks.
						if(dataNode.getString("head")!=null && !"".equals(dataNode.getString("head"))){
							headPicUrl = dataNode.getString("head") +"/100";
						}
						openid = dataNode.getString("name");//获取openid
						nickName=dataNode.getString("nick");
						user = new QQUserInfo();
						user.setOpenid(openid);
						user.setUserName(nickName);
						user.setAccessToken(weibo.getAccessTokenKey());

						dataHelper = new QQAccessInfoHelper(getApplicationContext(), db);
						// row is the value returned by SaveUserInfo. The success toast appears
						// only when it is positive, with the number appended.
						row = dataHelper.SaveUserInfo(user);
						userList = dataHelper.getUserList();
						
						if(row>0)
							Toast.makeText(QQWebActivity.this, "腾讯微博授权成功!"+row, Toast.LENGTH_SHORT).show();
						
						Log.d(TAG+"插入数据库的id是", row.toString());
						
						QQUserInfo defaultUser = null;
						// The default is the stored user whose nickname is saved under
						// "user_default_nick", else the first stored user. For example, with users
						// A and B and the pref "B", B is chosen; with the pref "", A is chosen.
						SharedPreferences sp = getSharedPreferences("default_user",MODE_PRIVATE);
						String name = sp.getString("user_default_nick","");
						if(userList != null && userList.size()>0){
							if(name !=""){
								defaultUser = dataHelper.getUserByName(name, userList);
							}
							if(defaultUser == null){
								defaultUser =userList.get(0);
							}
						}
						if(defaultUser != null){
							currentUser = defaultUser;
						}
						
						
						
					} catch (JSONException e) {
						// Failures are only printed; currentUser keeps its previous value, and
						// onPageStarted still finishes the activity.
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
					Log.e(TAG, String.valueOf(userInfo));
				}
				Log.e(TAG, authorizeVerifier);
			}
		}
	};
}
