/*
 * Shows the detail screen for one sports match named by the "mid" intent extra, where a user can
 * vote for one of two sides, comment, follow the match, watch or download its video, and share it
 * to Sina Weibo, Tencent Weibo or QQ Zone. onCreate fills the header from intent extras. Each
 * onResume runs GetContentTask, whose parsed result lands in info; initDataView then fills the
 * team rows and starts the image and comment tasks. A successful vote in CommbitGuess reloads the
 * same way. Sharing first checks for stored account data and starts authorization when it is
 * missing; AuthDialogListener and AuthReceiver save the results to the database.
 */
package com.elnotro.koudai.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnotro.koudai.R;
import com.elnotro.koudai.Urls;
import com.elnotro.koudai.db.DBUtils;
import com.elnotro.koudai.db.SinaAccessInfoHelper;
import com.elnotro.koudai.http.HttpUtils;
import com.elnotro.koudai.model.Care;
import com.elnotro.koudai.model.Comment;
import com.elnotro.koudai.model.QQKongJian;
import com.elnotro.koudai.model.SportMoreBean;
import com.elnotro.koudai.model.SportToday;
import com.elnotro.koudai.model.User;
import com.elnotro.koudai.parser.CommentParser;
import com.elnotro.koudai.parser.SportInfoParser;
import com.elnotro.koudai.playonline.VideoPlayerActivity;
import com.elnotro.koudai.service.Dao;
import com.elnotro.koudai.service.DownLoadVideoService;
import com.elnotro.koudai.utils.DialogUtil;
import com.elnotro.koudai.utils.ImageUtil;
import com.elnotro.koudai.utils.UnicodetoUTF8;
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

import org.json.JSONObject;

public class SportVoteActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener,GestureDetector.OnGestureListener{
	
	private ImageView info_icon,team1_icon,team2_icon,watchOnLine,tab3;
	private TextView text_cate,text_name,text_status,text_date,text_time,text_pingdao,team1_name,team1_score,team1_vote,header_text;
	private TextView team2_name,team2_score,team2_vote,no_comment,text3;
	private Button back,fresh,vote_icon,vote2_icon,downloadVedio;
	private String mid,status,pid,name;
	private LinearLayout team1_layout,team2_layout,comment_showview,bottom_bar_layout;
	private RelativeLayout layout1,layout2,layout3;
	/**
	 * Match details parsed by GetContentTask. Null until the first successful fetch, and
	 * initDataView runs only when the parse gives a non-null bean.
	 */
	private SportMoreBean info;
	/**
	 * Set to true after the first non-null content response and never reset, so from then on every
	 * onResume also starts a comment fetch.
	 */
	private Boolean is_load_comment = false;
	/**
	 * Index in the application's sport list whose id equals mid, found in setData. Stays -1 when
	 * the list is null or holds no such id; moveGoTo reads it.
	 */
	private int position=-1;
	/**
	 * Follow record. initCareBtn sets its mid; the follow tap fills its other fields from the
	 * texts on screen.
	 */
	private Care care = new Care();
	private Context mContext;
	/**
	 * The "videoInfo" preferences. Its "video_url" key acts as a single slot naming the video
	 * currently handed to DownLoadVideoService, and it is written through editor.
	 */
	private SharedPreferences share;

	private GestureDetector mGestureDetector;
	
	private static final int FLING_MIN_DISTANCE = 150;  
	private static final int FLING_MIN_VELOCITY = 80;
	
	private SinaUserInfo sina_info;
	private QQKongJian kongjian;
	private QQUserInfo qq_info;
	private SharedPreferences.Editor editor;
	public static final int PROGRESS = 0;
	public static final int SportVote_RELOGIN_CODE = 101;
    
    /* 新浪微博成员变量 */
  	private static final String callBackUrl 			= "koudaifounderapp://SportVoteActivity";
  	private OAuthProvider 	httpOauthprovider;
  	private CommonsHttpOAuthConsumer httpOauthConsumer;
    
  	/*
  	 * 腾讯微博成员变量
  	 */
  	public String mAccessToken;
  	private static final String CALLBACK = "tencentauth://auth.qq.com";//定义应用的协议头，当定义为"appName"时，token的获取地址为appName://auth.qq.com
  	public String mOpenId;//用户的OpenId
  	/**
  	 * Comma-separated permission list that auth passes to TAuthView.
  	 */
  	private String scope = "get_user_info,"
						 + "get_user_profile,"
						 + "add_share,"
						 + "add_topic,"
						 + "list_album,"
						 + "upload_pic,"
						 + "add_album";
  	
	/**
	 * Order matters here. setView must run first because setData writes into the views it finds,
	 * and initCareBtn needs the mid that setData reads. The receiver registered last is
	 * unregistered in onDestroy.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGestureDetector = new GestureDetector(this);
		
		share = getSharedPreferences("videoInfo", Context.MODE_PRIVATE);
		editor = share.edit();
		setView();
		setData();
		initCareBtn();
		registerIntentReceivers();
		
	}

	protected void onResume() {
		super.onResume();
		// Content is fetched again on every resume, so a vote or comment made in another screen
		// shows when the user returns.
		initData();
	    
	    if(this.is_load_comment)
	    	setComment();
	}
	
	private void initCareBtn(){
		care.setMid(mid);
		// isNotCared returning false means a follow record for this mid exists, so the follow tab
		// is highlighted. Nothing here switches it back.
		if(!DBUtils.isNotCared(care, db)){
			tab3.setImageResource(R.drawable.see_yellow);
			text3.setTextColor(Color.YELLOW);
			layout3.setEnabled(true);
		}
	}
	
	/*
     * 腾讯微博注册监听器用于接收Token被刷新消息
     */
    private AuthReceiver receiver;
	/**
	 * Registers AuthReceiver for the action below. AuthReceiver reads an access_token extra from
	 * such broadcasts and saves it as the QQ Zone login.
	 */
	private void registerIntentReceivers() {
       receiver = new AuthReceiver();
       IntentFilter filter = new IntentFilter();
       filter.addAction("com.tencent.auth.BROWSER");
       registerReceiver(receiver, filter);
	} 

	protected void onDestroy() {
		// onCreate always registers the receiver, so it is non-null by the time it is unregistered
		// here.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Inflates the layout, caches the views and routes their clicks to onClick by id. The two vote
	 * buttons get their listeners later in initDataView because those need player ids.
	 */
	private void setView() {
		
		setContentView(R.layout.sport_vote);
		header_text = (TextView)findViewById(R.id.header_text);
		bottom_bar_layout = (LinearLayout)findViewById(R.id.bottom_bar_layout);
		info_icon = (ImageView)findViewById(R.id.info_icon);
		team1_icon = (ImageView)findViewById(R.id.team1_icon);
		team2_icon = (ImageView)findViewById(R.id.team2_icon);
		
		text_cate = (TextView)findViewById(R.id.text_cate);
		text_name = (TextView)findViewById(R.id.text_name);
		text_status = (TextView)findViewById(R.id.text_status);
		text_date = (TextView)findViewById(R.id.text_date);
		text_pingdao = (TextView)findViewById(R.id.text_pingdao);
		text_time = (TextView)findViewById(R.id.text_time);
		
		team1_name = (TextView)findViewById(R.id.team1_name);
		team2_name = (TextView)findViewById(R.id.team2_name);
		team1_score = (TextView)findViewById(R.id.team1_score);
		team2_score = (TextView)findViewById(R.id.team2_score);
		team1_vote = (TextView)findViewById(R.id.team1_vote);
		team2_vote = (TextView)findViewById(R.id.team2_vote);
		no_comment = (TextView)findViewById(R.id.no_comment);
		
		team1_layout = (LinearLayout)findViewById(R.id.team1_layout);
		team2_layout = (LinearLayout)findViewById(R.id.team2_layout);
		comment_showview = (LinearLayout)findViewById(R.id.comment_showview);
		
		layout1 = (RelativeLayout)findViewById(R.id.layout1);
		layout2 = (RelativeLayout)findViewById(R.id.layout2);
		layout3 = (RelativeLayout)findViewById(R.id.layout3);
		
		text3 = (TextView)findViewById(R.id.text3);
		tab3 = (ImageView)findViewById(R.id.tab3);
		
		back = (Button)findViewById(R.id.back);
		fresh = (Button)findViewById(R.id.fresh);
		vote_icon = (Button)findViewById(R.id.vote_icon);
		vote2_icon = (Button)findViewById(R.id.vote2_icon);
		downloadVedio = (Button)findViewById(R.id.download_vedio);
		watchOnLine = (ImageView)findViewById(R.id.vedio_icon);
		
		back.setOnClickListener(this);
		fresh.setOnClickListener(this);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		downloadVedio.setOnClickListener(this);
		watchOnLine.setOnClickListener(this);
	}
	
	private void setData() {
		Intent intent = getIntent();
		mid = intent.getStringExtra("mid");
		// The loop has no break, so the last entry with a matching id wins. mid must be non-null
		// whenever the list exists, since equals is called on it.
		if(application.getSport_info()!=null){
    		for(int i=0;i<application.getSport_info().size();i++){
    			String id = application.getSport_info().get(i).getId();
    			if(mid.equals(id)){
    				position = i;
    			}
    		}
    	}
		status = intent.getStringExtra("status");
		
		text_cate.setText(intent.getStringExtra("cate"));
		text_name.setText(intent.getStringExtra("name"));
		 name = intent.getStringExtra("realname");
		header_text.setText(name);
		
		text_date.setText(intent.getStringExtra("date"));
		text_time.setText(intent.getStringExtra("time"));
		text_pingdao.setText(intent.getStringExtra("channel"));
		
		text_status.setText(status);
		// Three status strings are handled. The ended and in-progress ones hide and disable both
		// vote buttons. The upcoming one keeps the buttons but hides the score rows and video
		// controls. Any other value leaves the layout defaults.
		if("结束".equals(status)){
			text_status.setBackgroundResource(R.color.red2);
			vote_icon.setVisibility(View.INVISIBLE);
			vote2_icon.setVisibility(View.INVISIBLE);
			vote_icon.setEnabled(false);
			vote2_icon.setEnabled(false);
		}else if("进行中".equals(status)){
			text_status.setBackgroundResource(R.color.green2);
			vote_icon.setVisibility(View.INVISIBLE);
			vote2_icon.setVisibility(View.INVISIBLE);
			vote_icon.setEnabled(false);
			vote2_icon.setEnabled(false);
		}else if("即将开始".equals(status)){
			text_status.setBackgroundResource(R.color.blue2);
			team1_layout.setVisibility(View.INVISIBLE);
			team2_layout.setVisibility(View.INVISIBLE);
			watchOnLine.setVisibility(View.INVISIBLE);
			downloadVedio.setVisibility(View.INVISIBLE);
		}
		 
		
		mContext = getApplicationContext();
		// Cached account data. shareAction reads it again from the database before use, so these
		// values may be stale.
		sina_info = InfoHelper.getSinaAccessInfo(mContext,db);
		qq_info = InfoHelper.getQQAccessInfo(mContext,db);
	}

	private void initData() {
		// Each call starts a separate task, so a refresh tap during a resume load can run two at
		// once; each one replaces info when it finishes.
		new GetContentTask().execute();
	}
	private void initDataView() {
		// Video controls are shown only for a non-empty URL. This overrides what setData did for
		// an upcoming match.
		if(info.getVideo_url()!=null&&!"".equals(info.getVideo_url())){
			watchOnLine.setVisibility(View.VISIBLE);
			downloadVedio.setVisibility(View.VISIBLE);
		}else{
			watchOnLine.setVisibility(View.INVISIBLE);
			downloadVedio.setVisibility(View.INVISIBLE);
		}
		List<SportMoreBean.Player> players = info.getPlayer();
		// The first player fills the team1 row. Its vote click sends the current user's id, mid
		// and this player's pid. A user who is not logged in gets the relogin dialog with
		// SportVote_RELOGIN_CODE instead.
		if(players.size()>0){
			final SportMoreBean.Player player = players.get(0);
			
			team1_name.setText(player.getTeamname());
			team1_score.setText(player.getScore());
			team1_vote.setText(player.getVote()+"票");
			vote_icon.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					if(userLogined())
						new CommbitGuess(application.getCurrentLoginUser().getId(),mid,player.getPid()).execute();
					else
						DialogUtil.startRelogin(SportVoteActivity.this,SportVote_RELOGIN_CODE,SportVoteActivity.this);
				}});
			// voteid is the pid the user already voted for. When it matches this side, the team
			// name gets the support icon and both buttons are disabled, so each user votes only
			// once.
			if(info.getVoteid()!=null&&info.getVoteid().length()>0){//投票了
				if(player.getPid().equals(info.getVoteid())){
					Drawable drawable= getResources().getDrawable(R.drawable.support);
					team1_name.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
					vote_icon.setVisibility(View.INVISIBLE);
					vote2_icon.setVisibility(View.INVISIBLE);
					vote_icon.setEnabled(false);
					vote2_icon.setEnabled(false);
				}
			}
			new GetTeamOne().execute(player.getUrl());
		}
		// Same rules for the second player. With fewer than two players, the team2 row keeps
		// whatever text it had before.
		if(players.size()>1){
			
			final SportMoreBean.Player player = players.get(1);
			
			team2_name.setText(player.getTeamname());
			team2_score.setText(player.getScore());
			team2_vote.setText(player.getVote()+"票");
			vote2_icon.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					if(userLogined())
						new CommbitGuess(application.getCurrentLoginUser().getId(),mid,player.getPid()).execute();
					else
						DialogUtil.startRelogin(SportVoteActivity.this,SportVote_RELOGIN_CODE,SportVoteActivity.this);
				}});
			if(info.getVoteid()!=null&&info.getVoteid().length()>0){//投票了
				if(player.getPid().equals(info.getVoteid())){
					Drawable drawable= getResources().getDrawable(R.drawable.support);
					team2_name.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
					vote_icon.setVisibility(View.INVISIBLE);
					vote2_icon.setVisibility(View.INVISIBLE);
					vote_icon.setEnabled(false);
					vote2_icon.setEnabled(false);
				}
			}
			new GetTeamTwo().execute(player.getUrl());
		}
		
		
		// A player_status of "0" disables voting and also hides layout1, the comment entry.
		// getPlayer_status must be non-null for this check.
		if(info.getPlayer_status().equals("0")){
			vote_icon.setVisibility(View.INVISIBLE);
			vote2_icon.setVisibility(View.INVISIBLE);
			vote_icon.setEnabled(false);
			vote2_icon.setEnabled(false);
			layout1.setVisibility(View.INVISIBLE);
		}
		// The bottom bar stays hidden until content has loaded once.
		bottom_bar_layout.setVisibility(View.VISIBLE);
		new GetSportImage().execute();
		 
		// Comments are fetched again on every successful content load.
		setComment();
		
	}
	
	private void setComment() {
		new GetComment().execute();
	}
	
	public void onClick(View v) {
		switch(v.getId()){
		
		
		case R.id.back:
			finish();
			break;
			
		case R.id.layout1:
			// Opening the comment screen requires a logged-in user; otherwise the relogin dialog
			// opens with the same request code as voting.
			if(userLogined()){
				Intent intent = new Intent(this,CommentActivity.class);
		    	intent.putExtra("mid", mid);
		    	startActivity(intent);
			}
			else{
				DialogUtil.startRelogin(this,SportVote_RELOGIN_CODE,this);
			}
			
			break;
		case R.id.layout2:
			// The share image is captured from this screen before the dialog shows and kept on the
			// application for the share screen to use.
			application.share_bitmap = ImageUtil.GetWeiboShareImage(SportVoteActivity.this);
			shareAction(SportVoteActivity.this).show();
			break;
			
		case R.id.layout3:
			// Tapping follow when a record already exists does nothing.
			if(DBUtils.isNotCared(care, db)){
				care.setMid(mid);
				care.setColor(status);
				care.setStatus(status);
				care.setType(text_name.getText().toString());
				care.setVs(team1_name.getText().toString()+"VS"+team2_name.getText().toString());
				// substring(5, 10) takes characters 5 through 9, so a date text of the form
				// "YYYY-MM-DD" is stored as "MM-DD". A date text shorter than 10 characters throws
				// StringIndexOutOfBoundsException.
				care.setDate(text_date.getText().toString().substring(5, 10));
				care.setTime(text_time.getText().toString());
				if(DBUtils.insertCare(care, db)){
					Toast.makeText(this,"关注成功", Toast.LENGTH_SHORT).show();
					// After a successful insert, initCareBtn queries the database again and
					// highlights the tab.
					initCareBtn();
				}else
					Toast.makeText(this,"关注失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.fresh:
			initData();
			break;
		case R.id.vedio_icon:
				Intent intent = new Intent(this,VideoPlayerActivity.class);
				intent.putExtra("url", info.getVideo_url());
				// The title joins the names of the first two players, so this case needs at least
				// two players. After startActivity, control falls into the default label, which
				// breaks.
				intent.putExtra("video_name_vote",info.getPlayer().get(0).getTeamname()+"VS"+info.getPlayer().get(1).getTeamname());
				startActivity(intent);
		default:
				break;
			
		
		case R.id.download_vedio:
				downLoadVideo();
			break;
		}
	}

	
	/**
	 * The "video_url" preference holds one download at a time. With no value, the new video
	 * starts. With the same URL, the user only gets a message. With a different URL, the user must
	 * confirm before the running download is replaced.
	 */
	private void downLoadVideo(){
		Dao dao = new Dao(this);
		
		 String url = share.getString("video_url", null);
		 
		 if(url==null){
			Intent service = new Intent(this,DownLoadVideoService.class);
			// Any running service is stopped first. The URL and title are committed before
			// startService so the service reads the new pair.
			stopService(service);
			 editor.putString("video_url", info.getVideo_url());
			 editor.putString("video_name", info.getPlayer().get(0).getTeamname()+"VS"+info.getPlayer().get(1).getTeamname());
			 editor.commit();
			 startService(service);
		 }else if(url.equals(info.getVideo_url())){
			 Toast.makeText(this, "已经在下载中，请去下载管理查看！", Toast.LENGTH_SHORT).show();
		 }else{
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
			 builder.setMessage("是否取消当前任务下载"+info.getPlayer().get(0).getTeamname()+"VS"+info.getPlayer().get(1).getTeamname());
			 builder.setTitle(R.string.user_exit);
			 builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener(){
				
				// On confirm, the old URL's record is removed through Dao before the new pair is
				// written and the service restarts. Cancel leaves the current download running.
				public void onClick(DialogInterface dialog, int which) {
					Intent service = new Intent(SportVoteActivity.this,DownLoadVideoService.class);
					stopService(service);
					dao.delete(url);
					editor.putString("video_url", info.getVideo_url());
					editor.putString("video_name", info.getPlayer().get(0).getTeamname()+"VS"+info.getPlayer().get(1).getTeamname());
					editor.commit();
					startService(service);
				}
			 });
			 builder.setNegativeButton(R.string.cancel, null);
			 builder.create().show();
		
		 }	
	}


	/**
	 * The list index picks the target: 0 is Sina Weibo, 1 is Tencent Weibo and 2 is QQ Zone, sent
	 * to WeiboShareActivity as weibo_type 1, 2 and 3. When the account is missing, authorization
	 * starts instead, and the user has to pick the target again afterwards.
	 */
	public AlertDialog shareAction(Context context){
		
		return new AlertDialog.Builder(context)
			.setTitle(R.string.please_select)
			.setItems(R.array.share_way, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						
						Intent intent = new Intent(SportVoteActivity.this,WeiboShareActivity.class);
						
						switch(which){
							case 0:
								// 检查是否已绑定微博
								sina_info = InfoHelper.getSinaAccessInfo(mContext,db);
								if(sina_info==null)
								{
											/* 新浪微博授权 */
											startOAuthView();
								}else{
									// With info still null (content not loaded), the tap does
									// nothing.
									if(info!=null){
										/* 启动新浪微博分享界面 */
										intent.putExtra("weibo_type", 1);
										intent.putExtra("share_content", info.getName());
										startActivity(intent);
									}
									
								}
							break;
							case 1:
								qq_info = InfoHelper.getQQAccessInfo(mContext,db);
								if(qq_info==null){
									startOAuthView_QQ();
								}else{
									if(info!=null){
										/* 启动腾讯微博分享界面 */
										intent.putExtra("weibo_type", 2);
										intent.putExtra("share_content", info.getName());
										startActivity(intent);
									}
								}
								break;
							case 2:
								
								kongjian = DBUtils.getQQKJ(db);
								if(kongjian==null){
									//QQ登录
									auth(getString(R.string.qqkj_clientId), "_self");
								}else if(info!=null){
									//分享内容
									StringBuilder builder = new StringBuilder();
									builder.append(info.getName());
									if(info.getStatus().equals("即将开始")){
										builder.append(",");
										builder.append("即将于");
										builder.append(info.getStart_date()+" ");
										builder.append(info.getStart_time()+" ");
										builder.append("开始，请关注!");
									}else if(info.getStatus().equals("结束")){
										builder.append("。");
										if(info.getPlayer().size()>1){
											builder.append(info.getPlayer().get(0).getTeamname());
											builder.append(" VS ");
											builder.append(info.getPlayer().get(1).getTeamname());
											builder.append(",比分");
											builder.append(info.getPlayer().get(0).getScore());
											builder.append(":");
											builder.append(info.getPlayer().get(1).getScore());
										}
									}else if(info.getStatus().equals("进行中")){
										builder.append("，正在如火如荼的进行中，马上围观！");
										
									}
									intent.putExtra("title",builder.toString());
									
									intent.putExtra("weibo_type", 3);
									intent.putExtra("share_content", info.getName());
									startActivity(intent);
								}
								break;
						}
					
					}
			})
			.create();
	}
	
 
	
	
	private void startOAuthView_QQ() {
		Intent intent = new Intent(this,TencentActivity.class);
		startActivity(intent);
	}
	
	private void startOAuthView() {
		// Sets up the shared Weibo instance with the consumer key, secret and redirect, then opens
		// the authorize dialog. The result arrives in AuthDialogListener.
		Weibo mWeibo = Weibo.getInstance();
		mWeibo.setupConsumerConfig(getString(R.string.app_sina_consumer_key), getString(R.string.app_sina_consumer_secret));
		mWeibo.setRedirectUrl("http://app.sportapp.example");
		mWeibo.authorize(this, new AuthDialogListener());
	}
	
		class AuthDialogListener implements WeiboDialogListener
		{

			/**
			 * Builds a token from the returned values, sets it on the shared Weibo instance, and
			 * fills a SinaUserInfo with uid, token, secret and expiry. It then fetches the screen
			 * name before saving the record.
			 */
			public void onComplete(Bundle values) {
			
				 String userID = values.getString("uid");
				 String token = values.getString("access_token");
				 String expires_in = values.getString("expires_in");
				 
				 // The AccessToken's secret is the consumer secret, and that same value is stored
				 // as the access secret below.
				 AccessToken accessToken = new AccessToken(token, getString(R.string.app_sina_consumer_secret));
				 accessToken.setExpiresIn(expires_in);

				 Weibo.getInstance().setupConsumerConfig(getString(R.string.app_sina_consumer_key), 
						 					 getString(R.string.app_sina_consumer_secret));
				 Weibo.getInstance().setRedirectUrl("http://app.sportapp.example");
				 Weibo.getInstance().setAccessToken(accessToken);
				 
				 /* 记录用户信息 */
				 SinaUserInfo accessInfo = new SinaUserInfo();
			     accessInfo.setUserID(userID);
			     accessInfo.setAccessToken(token);
			     accessInfo.setAccessSecret(accessToken.getSecret());
				 accessInfo.setExpiresIn(expires_in);
				 
				 /* 获取用户昵称 */
				 Weibo weibo 	= Weibo.getInstance();	 
				 String url 	= Weibo.SERVER + "users/show.json";
				 WeiboParameters bundle = new WeiboParameters();
				 bundle.add("source",Weibo.getAppKey());
				 bundle.add("access_token", token);
				 bundle.add("uid", userID);
				 							    
				 try {
					// A blocking request. Any exception, whether from the network or a missing
					// screen_name key, is only printed, and the record is then saved without a
					// name.
					String rlt = weibo.request(application,SportVoteActivity.this,url, bundle, "GET", weibo.getAccessToken());
					JSONObject jb = new JSONObject(rlt);
					accessInfo.setName(jb.getString("screen_name"));
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				 
				 SinaAccessInfoHelper accessDBHelper = new SinaAccessInfoHelper(mContext,db);
				 // The success message shows only when the helper reports a positive result from
				 // create.
				 if(accessDBHelper.create(accessInfo)>0)
					Toast.makeText(SportVoteActivity.this,"新浪微博授权成功!", Toast.LENGTH_SHORT).show();
			}
			

			
			/**
			 * Errors, cancellation and exceptions only show a message; nothing is stored.
			 */
			public void onError(DialogError e) {
				Toast.makeText(getApplicationContext(),"Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
			}
		
			
			public void onCancel() {
				Toast.makeText(getApplicationContext(), "Auth cancel",Toast.LENGTH_LONG).show();
			}
		

			
			public void onWeiboException(WeiboException e) {
				Toast.makeText(getApplicationContext(),"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	
	

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}


    public boolean userLogined(){
    	// Logged in means only that the application holds a non-null current user.
    	User user = application.getCurrentLoginUser();
     	if(user!=null){
     		return true;
     	}
     	return false;
    }

	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Sends one vote. Its uid, mid and pid fields shadow the activity's own mid, so later changes
	 * to the activity's mid do not affect a running vote.
	 */
	class CommbitGuess extends AsyncTask<String,String,String>{
		
		private String uid,mid,pid;
		
		public CommbitGuess(String uid,String mid,String pid) {
			this.uid=uid;
			this.mid=mid;
			this.pid=pid;
			
		}
		protected void onPreExecute() {
		    super.onPreExecute();
		    showProgress("投票中");
		}
		protected String doInBackground(String... params) {
			String url = Urls.GUESS_COMMINT+"?uid="+uid+"&mid="+mid+"&pid="+pid;
			return HttpUtils.getURIData(url,null);
		}

		protected void onPostExecute(String result) {
			try {
				// Unicode escapes are decoded before parsing. A null result or malformed JSON ends
				// in the catch and shows the network error. A result of "fail" shows the server's
				// reason; any other value counts as success and reloads the content so the counts
				// and voteid refresh. The progress dialog is hidden in every case.
				JSONObject obj = new JSONObject(UnicodetoUTF8.decodeUnicode(result));
				if(obj!=null ){
					
					String result_str = obj.getString("result");
					if("fail".equals(result_str))
					{
						String reason = obj.getString("reason");
						showMessage(reason);
					}
					else
					{
						showMessage("投票成功");
						initData();
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
				showMessage("网络异常！");
			}
			hideProgress();
		}
		
	}
	
	public void showMessage(String str){

		Toast.makeText(this,str, Toast.LENGTH_SHORT).show();
	}

	class GetContentTask extends AsyncTask<String,String,String>{
		protected void onPreExecute() {
		    super.onPreExecute();
		    showProgress("获取赛事信息中...");
		}
		protected String doInBackground(String... params) {
			
			String url = null;
			// When a user is logged in, their uid is added to the query. The voteid that
			// initDataView checks comes from this response.
			if(userLogined()){
				url = Urls.ONE_SPORT+"?mid="+mid+"&uid="+application.getCurrentLoginUser().getId();
				return HttpUtils.getURIData(url,null);
			}else{
				url = Urls.ONE_SPORT+"?mid="+mid;
				return HttpUtils.getURIData(url,null);
			}
			
			
		}

		protected void onPostExecute(String result) {
			
			
			if(result!=null){
				// is_load_comment is set before the null check, so a response that fails to parse
				// still turns on comment reloads in onResume.
				info = SportInfoParser.getSportMoreBean(result,SportVoteActivity.this);
				is_load_comment = true;
				if(info!=null){
					initDataView();
				}
			}else{
				Toast.makeText(SportVoteActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
			}
			hideProgress();
		}
		
	}


	
	/**
	 * Loads the match image from info's URL and logs that URL. It is only started from
	 * initDataView, so info is non-null here.
	 */
	class GetSportImage extends AsyncTask<String,String,Drawable>{

		protected Drawable doInBackground(String... params) {
			Log.e("@@@@@@@", info.getUrl());
			return application.asyncImageLoader.loadSportDrawable(info.getUrl());
		}

		protected void onPostExecute(Drawable result) {
			if(result!=null){
				info_icon.setBackgroundDrawable(result);
			}
		}
		
	}
	  
	/**
	 * Loads the team logo whose URL is passed as the first parameter; GetTeamTwo does the same for
	 * the second row.
	 */
	class GetTeamOne extends AsyncTask<String,String,Drawable>{

		protected Drawable doInBackground(String... params) {
			return application.asyncImageLoader.loadDrawable(params[0]);
		}

		protected void onPostExecute(Drawable result) {
			if(result!=null){
				team1_icon.setBackgroundDrawable(result);
			}
		}
		
	}
	
	class GetTeamTwo extends AsyncTask<String,String,Drawable>{

		protected Drawable doInBackground(String... params) {
			return application.asyncImageLoader.loadDrawable(params[0]);
		}

		protected void onPostExecute(Drawable result) {
			if(result!=null){
				team2_icon.setBackgroundDrawable(result);
			}
		}
		
	}
	/**
	 * Fetches the comment list for the current mid and rebuilds the list view from it.
	 */
	class GetComment extends AsyncTask<String,String,String>{

		protected String doInBackground(String... params) {
			String url = Urls.GET_COMMENT+"?mid="+mid;
			return HttpUtils.getURIData(url,null);
		}

		protected void onPostExecute(String result) {
			// The list is cleared first so that repeated loads replace the items rather than
			// append them.
			comment_showview.removeAllViews();
			if(result!=null){
				List<Comment> comment_list = CommentParser.getComment(result);
				// A null response, a null parse result and an empty list all show the same
				// no-comment text.
				if(comment_list==null){
					no_comment.setVisibility(View.VISIBLE);
				}else if(comment_list.size()==0){
					no_comment.setVisibility(View.VISIBLE);
				}else{
					no_comment.setVisibility(View.INVISIBLE);
					for(int i=0;i<comment_list.size();i++){
						Comment comment = comment_list.get(i);
						View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.comment_item,null);
						TextView comment_item_pname = (TextView)view.findViewById(R.id.comment_item_pname);
						TextView comment_item_name = (TextView)view.findViewById(R.id.comment_item_name);
						TextView comment_item_time = (TextView)view.findViewById(R.id.comment_item_time);
						TextView comment_item_comment = (TextView)view.findViewById(R.id.comment_item_comment);
						// The pick label is set only when the comment names a player; otherwise
						// the item keeps its layout text.
						if(comment.getPname()!=null&&comment.getPname().length()>0)
							comment_item_pname.setText("选择"+comment.getPname()+"获胜");
						comment_item_name.setText(comment.getUser());
						comment_item_time.setText(comment.getTime());
						comment_item_comment.setText(comment.getContent());
						comment_showview.addView(view);
					}
				}
			}else{
				no_comment.setVisibility(View.VISIBLE);
			}
		}
		
	}

	

	/**
	 * Every gesture callback returns false, and dispatchTouchEvent ignores the detector's return
	 * value, so gestures never consume touches.
	 */
	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		return false;
	}

	/**
	 * Loads the entry at position from the application's sport list, which requires a valid index;
	 * -1 would throw. For the type string checked here, the screen is refilled in place and
	 * reloaded. Any other type opens SportMoreVoteActivity with the same extras that setData reads
	 * and finishes this screen.
	 */
	public void moveGoTo(){
		SportToday sport = application.getSport_info().get(position);
		mid = sport.getId();
		if("对抗".equals(sport.getType())){
			
			status = sport.getStatus();
		
			text_cate.setText(sport.getC_pri_name());
			text_name.setText(sport.getC_name());
			header_text.setText(sport.getName());
			text_date.setText(sport.getStart_date());
			text_time.setText(sport.getStart_time());
			text_pingdao.setText(sport.getChannel());
			
			text_status.setText(status);
			if("结束".equals(status)){
				text_status.setBackgroundResource(R.color.red2);
				vote_icon.setVisibility(View.INVISIBLE);
				vote2_icon.setVisibility(View.INVISIBLE);
				vote_icon.setEnabled(false);
				vote2_icon.setEnabled(false);
			}else if("进行中".equals(status)){
				text_status.setBackgroundResource(R.color.green2);
				vote_icon.setVisibility(View.INVISIBLE);
				vote2_icon.setVisibility(View.INVISIBLE);
				vote_icon.setEnabled(false);
				vote2_icon.setEnabled(false);
			}else if("即将开始".equals(status)){
				text_status.setBackgroundResource(R.color.blue2);
				team1_layout.setVisibility(View.INVISIBLE);
				team2_layout.setVisibility(View.INVISIBLE);
			}
			initData();
		}else{
			Intent intent = new Intent(this,SportMoreVoteActivity.class);
			intent.putExtra("mid",sport.getId());
			intent.putExtra("name",sport.getC_name());
			intent.putExtra("realname",sport.getName());
			intent.putExtra("status", sport.getStatus());
			intent.putExtra("date", sport.getStart_date());
			intent.putExtra("time", sport.getStart_time());
			intent.putExtra("channel", sport.getChannel());
			intent.putExtra("cate", sport.getC_pri_name());
			startActivity(intent);
			finish();
		}
	}
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the detector before normal dispatch, so the detector sees gestures
		// even over child views that consume them.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Forwards the event to the detector; the switch has only a default branch.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		// 触屏事件，传递MotionEvent给mGestureDetector监听器
		switch (event.getAction()) {
		default:
			return mGestureDetector.onTouchEvent(event);
		}
	}
	
	
	/**
	 * Saves a QQ Zone login from a broadcast. The token is stored only after its openid lookup
	 * succeeds.
	 */
	public class AuthReceiver extends BroadcastReceiver {
		private static final String TAG = "AuthReceiver";

		@Override
		public void onReceive(Context context, Intent intent) { 
			// 接收QQ空间授权结果并保存
			
			final QQKongJian kongjian = new QQKongJian();
			// Assumes the broadcast carries extras; getExtras returning null would throw on the
			// next line.
			Bundle bundle = intent.getExtras();
			String access_token = bundle.getString("access_token");
			kongjian.setAccessToken(access_token);
			kongjian.setAppId(getString(R.string.qqkj_clientId));
			 
			// With no access_token in the broadcast, nothing is stored.
			if (access_token != null) {
				mAccessToken = access_token;
				// Two steps. The openid lookup runs first; on success, the record with that openid
				// is inserted on the UI thread, so getQQKJ in shareAction finds it on the next
				// pick. User info is then requested, and its result is not kept.
				TencentOpenAPI.openid(access_token, new Callback() {
					
					@Override
					public void onSuccess(final Object obj) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								OpenId openid = (OpenId)obj;
								kongjian.setOpenID(openid.getOpenId());
								DBUtils.insertQQKJ(kongjian,db);
								mOpenId = openid.getOpenId();
								TencentOpenAPI.userInfo(mAccessToken, getString(R.string.qqkj_clientId), mOpenId, new Callback(){
									@Override
									public void onSuccess(final Object obj) {
										
										runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												obj.toString();//用户信息对象
												
											}
										});
										
									}

									@Override
									public void onFail(int ret, String msg) {}});
							}
						});
						
					}
					
					@Override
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
	/**
	 * Opens TAuthView with the client id, scope, target and callback scheme. Nothing here waits
	 * for a result; AuthReceiver stores a token when a broadcast with its registered action
	 * arrives.
	 */
	private void auth(String clientId, String target) {
		
		Intent intent = new Intent(this, TAuthView.class);
		intent.putExtra("client_id", clientId);
		intent.putExtra("scope", scope);
		intent.putExtra("target", target);
		intent.putExtra("callback",CALLBACK);
		startActivity(intent);
		
	}

	

}
