/*
 * Shows and manages account bindings for four services: Sina Weibo, Tencent Weibo, the app's own
 * account and QQ Zone. Each service has a bind button, an unbind button and a name label.
 * refresh() reads the stored credentials and shows, for each service, either the unbind button
 * with the account name or the bind button with "未绑定". It runs on every onResume and after each
 * change. Binding takes three paths: a Sina authorization dialog, a TencentActivity started for a
 * result, and a TAuthView login whose token reaches AuthReceiver as a broadcast.
 */
package com.elnotro.koudai.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elnotro.koudai.R;
import com.elnotro.koudai.db.DBUtils;
import com.elnotro.koudai.db.SinaAccessInfoHelper;
import com.elnotro.koudai.model.QQKongJian;
import com.elnotro.koudai.model.User;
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

import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.json.JSONObject;

public class WeiboActivity extends BaseActivity implements View.OnClickListener {

	private Button sina_button_ok;
	private Button sina_button_cancel;
	private Button qq_button_ok;
	private Button qq_button_cancel;
	private Button koudai_button_ok;
	private Button koudai_button_cancel;
	private Button qqkj_button_ok;
	private Button qqkj_button_cancel;
	
	private TextView sina_weibo_name;
	private TextView qq_weibo_name;
	private TextView koudai_weibo_name;
	private TextView qqkj_weibo_name;
	
	private Button back;
	private TextView header_text;
	/**
	 * Null until the first refresh(). The click handlers and the Sina listener pass it to the
	 * database helpers, so they rely on onResume having run refresh() before any button can be
	 * pressed.
	 */
	private Context mContext;
	private SinaUserInfo sina_info;
	private QQUserInfo qq_info;
	private User user;
	
	private QQKongJian qq_kongjian;
	
	private OAuthProvider httpOauthprovider ;
	private CommonsHttpOAuthConsumer  httpOauthConsumer ;
	private static final String callBackUrl = "koudaifounderapp://WeiboActivity";
	/**
	 * Static handle to the live screen. setView sets it, and onDestroy clears it only while it
	 * still points at this instance.
	 */
	public static WeiboActivity webInstance = null;
	public static final int PROGRESS = 0;
	
	/**
	 * Request code for TencentActivity. onActivityResult matches it to show a toast and refresh
	 * after a successful Tencent login.
	 */
	public static final int TENCENT_LOGIN_OK = 10;
	
	/**
	 * Passed to TAuthView as the "callback" extra in auth().
	 */
	private static final String CALLBACK = "tencentauth://auth.qq.com";
	/**
	 * Comma-separated permission list sent to TAuthView as the "scope" extra for the QQ Zone
	 * login.
	 */
	private String scope = "get_user_info,get_user_profile,add_share,add_topic,list_album,upload_pic,add_album";
	
	private AuthReceiver receiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView();
		// The receiver stays registered until onDestroy unregisters it, so QQ Zone tokens can
		// arrive for the whole life of the activity.
		registerIntentReceivers();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here lets the screen show changes made elsewhere, such as a login finished in
		// LoginActivity.
		refresh();
	}

	private void setView() {
		setContentView(R.layout.weibo_layout);
		header_text = (TextView) findViewById(R.id.header_text);
		
		sina_weibo_name = (TextView)findViewById(R.id.sina_weibo_name);
		qq_weibo_name = (TextView)findViewById(R.id.qq_weibo_name);
		koudai_weibo_name = (TextView)findViewById(R.id.koudai_weibo_name);
		qqkj_weibo_name = (TextView)findViewById(R.id.qqkj_weibo_name);
		
    	back = (Button)findViewById(R.id.back);
    	
    	sina_button_cancel = (Button)findViewById(R.id.sina_button_cancel);
    	qq_button_cancel = (Button)findViewById(R.id.qq_button_cancel);
    	koudai_button_cancel = (Button)findViewById(R.id.koudai_button_cancel);
    	qqkj_button_cancel = (Button)findViewById(R.id.qqkj_button_cancel);
    	qqkj_button_ok = (Button)findViewById(R.id.qqkj_button_ok);
    	sina_button_ok = (Button)findViewById(R.id.sina_button_ok);
    	qq_button_ok = (Button)findViewById(R.id.qq_button_ok);
    	koudai_button_ok = (Button)findViewById(R.id.koudai_button_ok);
  
    	back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		sina_button_ok.setOnClickListener(this);
		qq_button_ok.setOnClickListener(this);
		koudai_button_ok.setOnClickListener(this);
		qqkj_button_ok.setOnClickListener(this);
		
		sina_button_cancel.setOnClickListener(this);
		qq_button_cancel.setOnClickListener(this);
		koudai_button_cancel.setOnClickListener(this);
		qqkj_button_cancel.setOnClickListener(this);
		
    	header_text.setText("帐号绑定");
    	
    	// Set only after every view is bound, so code that reaches the activity through this field
    	// finds a complete layout.
    	webInstance = this;
	}

	/**
	 * Every cancel branch deletes the stored binding and then calls refresh() to switch that row
	 * back to its bind button. Every bind branch starts an authorization flow and leaves the
	 * screen update to that flow.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.sina_button_cancel:
			//解除新浪的绑定
			InfoHelper.delSinaAccessInfo(mContext,db);
			refresh();
			break;
		case R.id.sina_button_ok:
			//绑定新浪微博
			StatService.onEvent(this, "account", "sina", 1);//百度统计
			
			startOAuthView();
			break;
		case R.id.qq_button_cancel:
			//解除QQ的绑定
			InfoHelper.delQQAccessInfo(mContext,db);
			refresh();
			break;
		case R.id.qq_button_ok:
			//绑定QQ
			StatService.onEvent(this, "account", "qq", 1);//百度统计
			
			startOAuthView_QQ();
			break;
		case R.id.koudai_button_cancel:
			//解除口袋的绑定
			DBUtils.delUser(db);
			// The current user is also cleared in the application object, because refresh() reads
			// the app account from there rather than from the database.
			application.setCurrentLoginUser(null);
			refresh();
			break;
		case R.id.koudai_button_ok:
			//跳转到登录界面登录口袋
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.qqkj_button_cancel:
			//解除QQ空间的绑定
			DBUtils.delQQKJ(db);
			refresh();
			break;
		case R.id.qqkj_button_ok:
			// "_self" is sent as the "target" extra; the token comes back through the broadcast
			// handled by AuthReceiver.
			auth(getString(R.string.qqkj_clientId),"_self");
			break;
		default :
			break;
		}
		
	}
	
	private void startOAuthView_QQ(){
		Intent intent = new Intent(WeiboActivity.this,TencentActivity.class);
		startActivityForResult(intent,TENCENT_LOGIN_OK);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled. A cancelled or failed Tencent login leaves the screen as it
		// is.
		if (resultCode == Activity.RESULT_OK) {
			switch(requestCode){
			case TENCENT_LOGIN_OK:
				Toast.makeText(WeiboActivity.this, "腾讯登录成功", Toast.LENGTH_SHORT).show();
				refresh();
			}
		}
	}
	
	private void startOAuthView() {
		
    	// The shared Weibo instance gets the consumer key, secret and redirect URL before
    	// authorize(). The listener applies the same configuration again before its own request.
    	Weibo weibo = Weibo.getInstance();
    	weibo.setupConsumerConfig(getString(R.string.app_sina_consumer_key), getString(R.string.app_sina_consumer_secret));
    	weibo.setRedirectUrl("http://app.publisher.example");
    	
    	//监听授权回调返回结果
        weibo.authorize(WeiboActivity.this, new AuthDialogListener());
	}
	
	class AuthDialogListener implements WeiboDialogListener {
        @Override
        public void onComplete(Bundle values) {
            // The dialog returns uid, access_token and expires_in. The token and expiry are stored
            // in two places: the singleton's AccessToken and the SinaUserInfo record.
            String userID = values.getString("uid");
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            AccessToken accessToken = new AccessToken(token,getString(R.string.app_sina_consumer_secret));
            accessToken.setExpiresIn(expires_in);
            
            Weibo weibo = Weibo.getInstance();
        	weibo.setupConsumerConfig(getString(R.string.app_sina_consumer_key), getString(R.string.app_sina_consumer_secret));
        	weibo.setRedirectUrl("http://app.publisher.example");
            weibo.setAccessToken(accessToken);
            
    		SinaUserInfo accessInfo = new SinaUserInfo();
    		accessInfo.setUserID(userID);
    		accessInfo.setAccessToken(token);
    		accessInfo.setAccessSecret(accessToken.getSecret());
    		accessInfo.setExpiresIn(expires_in);
    		
    		// Fetches the screen name with a GET to users/show.json. If the request or JSON
    		// parsing throws, the stack trace is printed and the record is saved without a name.
    		String	url = Weibo.SERVER + "users/show.json";
    		WeiboParameters bundle = new WeiboParameters();
    		bundle.add("source", Weibo.getAppKey());
    		bundle.add("access_token", token);
    		bundle.add("uid", userID);
    		
    		try {
    			String rlt = weibo.request(application,WeiboActivity.this, url, bundle, "GET", weibo.getAccessToken());

				accessInfo.setName(new JSONObject(rlt).getString("screen_name"));
			} catch (Exception e) {
				e.printStackTrace();
			}
            
            //保存用户登录信息
            SinaAccessInfoHelper accessDBHelper = new SinaAccessInfoHelper(mContext,db);
			
			// The toast appears only when create() returns a positive value. The row below is
			// switched to its bound state in every case.
			if (accessDBHelper.create(accessInfo) > 0){
				Toast.makeText(WeiboActivity.this, "新浪微博授权成功!", Toast.LENGTH_SHORT).show();
			}
			
			sina_button_cancel.setVisibility(View.VISIBLE);
			sina_button_ok.setVisibility(View.INVISIBLE);
			sina_weibo_name.setGravity(Gravity.RIGHT);
			sina_weibo_name.setText(accessInfo.getName());
        }

        @Override
        public void onError(DialogError e) {
            // Errors, cancellation and exceptions only show a toast. Nothing is stored, and the
            // bind button stays visible.
            Toast.makeText(getApplicationContext(), "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(getApplicationContext(), "Auth cancel", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(getApplicationContext(), "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
	
	/**
	 * Reloads all four bindings on each call: Sina and Tencent from the database through
	 * InfoHelper, QQ Zone through DBUtils, and the app user from the application object. mContext
	 * is also assigned here first, since the other code depends on it.
	 */
	public void refresh(){
		mContext = getApplicationContext();
		sina_info = InfoHelper.getSinaAccessInfo(mContext,db);
		qq_info = InfoHelper.getQQAccessInfo(mContext, db);
		qq_kongjian = DBUtils.getQQKJ(db);
		user=application.getCurrentLoginUser();
		if(user!=null){
			koudai_button_cancel.setVisibility(View.VISIBLE);
			koudai_button_ok.setVisibility(View.INVISIBLE);
			koudai_weibo_name.setText(user.getName());
			koudai_weibo_name.setGravity(Gravity.RIGHT);
		}else{
			koudai_button_cancel.setVisibility(View.INVISIBLE);
			koudai_button_ok.setVisibility(View.VISIBLE);
			koudai_weibo_name.setText("未绑定");
		}

		if(sina_info != null){
			sina_button_cancel.setVisibility(View.VISIBLE);
			sina_button_ok.setVisibility(View.INVISIBLE);
			sina_weibo_name.setText(sina_info.getName());
			sina_weibo_name.setGravity(Gravity.RIGHT);
		}else{
			sina_button_cancel.setVisibility(View.INVISIBLE);
			sina_button_ok.setVisibility(View.VISIBLE);
			sina_weibo_name.setText("未绑定");
		}
		
		if(qq_info != null){
			qq_button_cancel.setVisibility(View.VISIBLE);
			qq_button_ok.setVisibility(View.INVISIBLE);
			qq_weibo_name.setText(qq_info.getUserName());
			qq_weibo_name.setGravity(Gravity.RIGHT);
		}else{
			qq_button_cancel.setVisibility(View.INVISIBLE);
			qq_button_ok.setVisibility(View.VISIBLE);
			qq_weibo_name.setText("未绑定");
		}
		
		if(qq_kongjian != null){
			qqkj_button_cancel.setVisibility(View.VISIBLE);
			qqkj_button_ok.setVisibility(View.INVISIBLE);
		    // The label is replaced only when a name exists; otherwise it keeps its previous text.
		    if(qq_kongjian.getName()!=null)
		    qqkj_weibo_name.setText(qq_kongjian.getName().trim());
			qqkj_weibo_name.setGravity(Gravity.RIGHT);
		}else{
			qqkj_button_cancel.setVisibility(View.INVISIBLE);
			qqkj_button_ok.setVisibility(View.VISIBLE);
			qqkj_weibo_name.setText("未绑定");
		}
	}

	private void registerIntentReceivers(){
		
		receiver = new AuthReceiver();
		IntentFilter filter = new IntentFilter();
		// QQ Zone access tokens are read from broadcasts with this action.
		filter.addAction("com.tencent.auth.BROWSER");
		// The RECEIVER_NOT_EXPORTED flag exists from API 33; with it, the receiver gets only
		// broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration made in onCreate.
		unregisterReceiver(receiver);
		// The check stops a newer instance that has already set webInstance from being cleared by
		// an older one being destroyed.
		if (webInstance == this)
			webInstance = null;
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	private void auth(String clientId,String target){
		
		// Opens the login view with the client id, scope, target and callback extras. Nothing
		// waits for a result here.
		Intent i = new Intent(this, TAuthView.class);
		i.putExtra("client_id", clientId);
		i.putExtra("scope", scope);
		i.putExtra("target", target);
		i.putExtra("callback", CALLBACK);
		
		this.startActivity(i);
	    
	}
	public String mAccessToken;
	public String mOpenId;
	
	public class AuthReceiver extends BroadcastReceiver{
		
		private static final String TAG = "AuthReceiver";
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// A fresh record is built for each broadcast. It is final so the nested callbacks can
			// fill in the openid and name.
			final QQKongJian kongjian = new QQKongJian();
			String access_token = intent.getStringExtra("access_token");
			kongjian.setAccessToken(access_token);
			kongjian.setAppId(getString(R.string.qqkj_clientId));
			
			// A broadcast without access_token is ignored.
			if (null != access_token) {
				
				mAccessToken = access_token;
    			//获取access_token对应的用户的openid
				TencentOpenAPI.openid(access_token, new Callback() {
    				
    				@Override
    				public void onSuccess(final Object obj) {
    					
    					// The result is posted to the UI thread before views, fields or the
    					// database are touched. The nested user-info callback does the same.
    					runOnUiThread(new Runnable() {
    						
    						@Override
    						public void run() {
    							
    							OpenId openid = (OpenId)obj;
    							mOpenId = openid.getOpenId();
    							kongjian.setOpenID(openid.getOpenId());
    							// The record is inserted only once both the openid and the name
    							// are set. The name is filled in only by the user-info callback
    							// below.
    							if(kongjian.getOpenID()!=null&&kongjian.getName()!=null){
    								DBUtils.insertQQKJ(kongjian,db);
    								Toast.makeText(WeiboActivity.this, "QQ空间授权成功", Toast.LENGTH_SHORT).show();
    								refresh();
    							}
    							//获取用户信息
    							TencentOpenAPI.userInfo(mAccessToken, getString(R.string.qqkj_clientId), mOpenId, new Callback() {
					
    								@Override
    								public void onSuccess(final Object obj) {
						
    									runOnUiThread(new Runnable() {
							
    										@Override
    										public void run() {

    											// Takes the text after the first colon and cuts it
    											// at "icon". For example, "nickname:Alice,icon:x"
    											// splits into "nickname", "Alice,icon" and "x"; the
    											// second part is cut to "Alice," and becomes the
    											// name.
    											String[] strs=obj.toString().split(":");
    											if(strs.length>1){
    												String temp=strs[1];
    												if(temp.contains("icon"))
    													kongjian.setName(temp.split("icon")[0]);
    												else kongjian.setName(temp);
    												if(kongjian.getOpenID()!=null&&kongjian.getName()!=null){
    													DBUtils.insertQQKJ(kongjian,db);
    													Toast.makeText(WeiboActivity.this, "QQ空间授权成功", Toast.LENGTH_SHORT).show();
    													refresh();
    												}
    											}
    										}
    									});
    								}
					
    								// If the profile request fails, no name is set and nothing is
    								// stored.
    								@Override
    								public void onFail(int ret, final String msg) {
    								}
    							});
    						}
    					});
    				}
    				
    				@Override
    				public void onFail(final int ret,final String msg) {
    					
    					runOnUiThread(new Runnable() {
    						
    						@Override
    						public void run() {
    							
    							// If the openid lookup fails, the failure message is shown through
    							// TDebug on the UI thread and no record is saved.
    							TDebug.msg(msg,getApplicationContext());
    						}
    					});
    				}
    			});
			}
		}
		
		
		
	}

	

}
