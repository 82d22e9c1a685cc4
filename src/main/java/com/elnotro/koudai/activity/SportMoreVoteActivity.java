/*
 * Shows one sports event, picked by the "mid" intent extra, as a list of players with vote counts
 * or results, plus the event's comments. onCreate builds the views, fills the header from intent
 * extras and loads any stored Sina and QQ credentials. onResume then starts GetContentTask, which
 * parses the reply into info and hands off to initDataView; that method builds one row per player
 * and starts GetComment. A vote runs CommbitGuess, which reloads the event when it succeeds. The
 * share dialog either opens WeiboShareActivity or, when no credential is stored for the chosen
 * channel, starts that channel's authorization flow.
 */
package com.elnotro.koudai.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.elnotro.koudai.model.Comment;
import com.elnotro.koudai.model.QQKongJian;
import com.elnotro.koudai.model.SportMoreBean;
import com.elnotro.koudai.model.SportToday;
import com.elnotro.koudai.model.User;
import com.elnotro.koudai.parser.CommentParser;
import com.elnotro.koudai.parser.SportInfoParser;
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

/**
 * The activity is its own click, touch and gesture listener, so onClick dispatches on view ids and
 * the GestureDetector reports back to the gesture callbacks below.
 */
public class SportMoreVoteActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener,GestureDetector.OnGestureListener{
	/**
	 * Sent as the "callback" extra when auth() opens TAuthView for QQ Zone.
	 */
	private static final String CALLBACK = "tencentauth://auth.qq.com";
	public static final int PROGRESS = 0;
	/**
	 * Request code passed to DialogUtil.startRelogin when a comment or vote needs a logged-in
	 * user.
	 */
	public static final int SportMoreVote_RELOGIN_CODE = 101;
	private Button back;
	private Button fresh;
	private TextView header_text;
	private LinearLayout bottom_bar_layout;
	private TextView text_cate;
	private TextView text_name;
	private TextView text_status;
	private TextView text_date;
	private TextView text_pingdao;
	private TextView text_time;
	private TextView no_comment;
	private LinearLayout show_comment_view;
	private LinearLayout show_view;
	private ImageView more_vote_image;
	private RelativeLayout layout1;
	private RelativeLayout layout2;
	private RelativeLayout layout3;
	/**
	 * Stays null until GetContentTask gets a reply that SportInfoParser can read, which is why the
	 * share dialog checks it before sharing.
	 */
	private SportMoreBean info;
	/**
	 * Set from the intent in setData and replaced in moveGoTo; GetContentTask and GetComment read
	 * it when they run, not when they are created.
	 */
	private String mid;
	private String name;
	private SinaUserInfo sina_info = null;
	private Context mContext;
	public String mAccessToken;
	public String mOpenId;
	private static final int FLING_MIN_DISTANCE = 150;
	private static final int FLING_MIN_VELOCITY = 80;
	private GestureDetector mGestureDetector;
	/**
	 * Index of this event in application.getSport_info(), or -1 if no entry matches; moveGoTo
	 * reads it.
	 */
	private int position = -1;
	private static final String callBackUrl = "koudaifounderapp://SportMoreVoteActivity";
	private OAuthProvider httpOauthprovider;
	private CommonsHttpOAuthConsumer httpOauthConsumer;
	private AuthReceiver receiver;
	private QQUserInfo qq_info;
	private QQKongJian kongjian;
	/**
	 * Set to true after the first non-null event reply, so later onResume calls also reload
	 * comments straight away, for example on return from CommentActivity.
	 */
	private Boolean is_load_comment = false;
	// 接口引用所需参数
	private String scope = "get_user_info,get_user_profile,add_share,add_topic,list_album,upload_pic,add_album";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This constructor makes the activity both the context and the OnGestureListener;
		// dispatchTouchEvent feeds it every touch.
		mGestureDetector = new GestureDetector(this);
		// Views must exist before setData writes the intent values into them.
		setView();
		setData();
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerIntentReceivers();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume refetches the event, so vote counts and status are current after returning
		// from another screen.
		initData();
		if(is_load_comment)
		{
			setComment();
		}
	}
	
	private void registerIntentReceivers(){
		receiver = new AuthReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tencent.auth.BROWSER");
		// The flagged overload exists only from API 33; RECEIVER_NOT_EXPORTED keeps broadcasts
		// from other apps out, and older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; skipping it would leak the receiver when the
		// activity is destroyed.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	private void setView() {
		setContentView(R.layout.sport_more_vote);
		header_text = (TextView) findViewById(R.id.header_text);
		bottom_bar_layout = (LinearLayout)findViewById(R.id.bottom_bar_layout);
		// A fixed title that setData later replaces with the "realname" extra.
		header_text.setText("赛事信息");
		text_cate = (TextView) findViewById(R.id.text_cate);
		text_name = (TextView) findViewById(R.id.text_name);
		text_status = (TextView) findViewById(R.id.text_status);
		text_date = (TextView) findViewById(R.id.text_date);
		text_pingdao = (TextView) findViewById(R.id.text_pingdao);
		text_time = (TextView) findViewById(R.id.text_time);
		no_comment = (TextView) findViewById(R.id.no_comment);
		show_comment_view = (LinearLayout)findViewById(R.id.show_comment_view);
		show_view = (LinearLayout) findViewById(R.id.show_view);
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout3 = (RelativeLayout) findViewById(R.id.layout3);
		more_vote_image = (ImageView)findViewById(R.id.more_vote_image);
		back = (Button) findViewById(R.id.back);
		fresh = (Button) findViewById(R.id.fresh);
		back.setOnClickListener(this);
		fresh.setOnClickListener(this);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		// layout3 is hidden, yet it still gets the click listener.
		layout3.setVisibility(View.GONE);
		layout3.setOnClickListener(this);
	}
	
	/**
	 * Reads the event fields from the intent and locates the event in the application's sport
	 * list. mid must be non-null whenever that list exists, because mid.equals is called on it.
	 */
	private void setData() {
		Intent intent = getIntent();
		mid = intent.getStringExtra("mid");
		if (application.getSport_info() != null) {
			// A full linear scan with no break, so if two entries share the id, the later index
			// wins.
			for (int i = 0; i < application.getSport_info().size(); i++) {
				String id = application.getSport_info().get(i).getId();
				if (mid.equals(id)) {
					position = i;
				}
			}
		}
		text_cate.setText(intent.getStringExtra("cate"));
		text_name.setText(intent.getStringExtra("name"));
		name = intent.getStringExtra("realname");
		header_text.setText(name);
		String status_value = intent.getStringExtra("status");
		text_status.setText(status_value);
		// Colors the status badge for the three known states: about to start is blue, ended is
		// red, in progress is green. Any other text keeps the layout's default background, and a
		// null "status" extra throws here.
		if (status_value.equals("即将开始")) {
			text_status.setBackgroundColor(getResources().getColor(R.color.blue2));
		} else if (status_value.equals("结束")) {
			text_status.setBackgroundColor(getResources().getColor(R.color.red2));
		} else if (status_value.equals("进行中")) {
			text_status.setBackgroundColor(getResources().getColor(R.color.green2));
		}
		text_date.setText(intent.getStringExtra("date"));
		text_time.setText(intent.getStringExtra("time"));
		text_pingdao.setText(intent.getStringExtra("channel"));
		// The application context is used for the credential lookups here and later in the share
		// dialog and the Sina DB helper.
		mContext = getApplicationContext();
		sina_info = InfoHelper.getSinaAccessInfo(mContext, db);
		qq_info = InfoHelper.getQQAccessInfo(mContext, db);
	}
	
	private void initData(){
		// Each call starts a new fetch and none cancels an earlier one, so a refresh tap, a
		// successful vote and onResume can overlap; the last reply to arrive decides the view.
		new GetContentTask().execute();
	}	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.layout1:
				// Commenting requires a logged-in user; otherwise the relogin flow starts with
				// SportMoreVote_RELOGIN_CODE.
				if (userLogined()) {
					Intent intent = new Intent(this, CommentActivity.class);
					intent.putExtra("mid", mid);
					startActivity(intent);
				} else {
					DialogUtil.startRelogin(this,SportMoreVote_RELOGIN_CODE,this);
				}
				break;
			case R.id.layout2:
				// The share image goes into application.share_bitmap before the dialog opens,
				// ahead of any of the three channels.
				application.share_bitmap = ImageUtil.GetWeiboShareImage(this);
				shareAction(this).show();
				break;
			case R.id.fresh:
				initData();
				break;
			}
		}
		
	/**
	 * Rebuilds the player list from info; it is called only after info has been parsed as
	 * non-null. The cover image loads in the background while rows are added.
	 */
	private void initDataView() {
		new AsyncGetImageIconTask(more_vote_image).execute(info.getUrl());
		List<SportMoreBean.Player> players = info.getPlayer();
		// Clears the old rows first, so a refetch replaces the list instead of appending to it.
		show_view.removeAllViews();
		for (int i = 0; i < players.size(); i++) {
			final SportMoreBean.Player pl = players.get(i);
			View view_item = LayoutInflater.from(this).inflate(R.layout.sport_more_vote_item, null);
			final TextView user_guess = (TextView) view_item.findViewById(R.id.user_guess);
			TextView sport_score = (TextView) view_item.findViewById(R.id.sport_score);
			ImageView sport_rank_image = (ImageView) view_item.findViewById(R.id.sport_rank_image);
			// Branches on the displayed status text, which comes from the intent or from moveGoTo,
			// not on info.getStatus().
			if(text_status.getText().toString().equals("即将开始")){
				sport_score.setVisibility(View.GONE);
				// The guess button is wired only before the event starts. Each listener captures
				// its own player, so a tap sends that player's pid for the current mid.
				user_guess.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (userLogined()) {
							new CommbitGuess(
								application.getCurrentLoginUser().getId(), 
								mid, pl.getPid()).execute();
						}else {
							DialogUtil.startRelogin(SportMoreVoteActivity.this,SportMoreVote_RELOGIN_CODE,SportMoreVoteActivity.this);
						}
					}
				});
			}else{
				sport_score.setVisibility(View.VISIBLE);
				if (pl.getScore() != null){
					sport_score.setText(pl.getScore());
				}
				// Ranks "1", "2" and "3" get gold, silver and bronze icons. Any other non-null
				// rank makes the image view visible with no image set by this code.
				if (pl.getRank() != null) {
					sport_rank_image.setVisibility(View.VISIBLE);
					if ("1".equals(pl.getRank())) {
						sport_rank_image.setImageResource(R.drawable.gold_icon);
						} else if ("2".equals(pl.getRank())) {
							sport_rank_image.setImageResource(R.drawable.silver_icon);
						} else if ("3".equals(pl.getRank())) {
							sport_rank_image.setImageResource(R.drawable.bronze_icon);
						}
					}
				user_guess.setVisibility(View.GONE);
			}
			// Zebra striping: rows 0, 2, 4 and so on get the bg color, and odd rows keep the
			// layout default.
			if (i % 2 == 0)
				view_item.setBackgroundResource(R.color.bg);
			TextView player_name = (TextView) view_item.findViewById(R.id.player_name);
			TextView player_vote = (TextView) view_item.findViewById(R.id.player_vote);
			ImageView sport_image = (ImageView) view_item.findViewById(R.id.sport_image);
			ImageView more_team_icon = (ImageView) view_item.findViewById(R.id.more_team_icon);
			new AsyncGetImageIconTask(more_team_icon).execute(pl.getUrl());
			// A non-empty voteid hides the guess button on every row and shows the marker only on
			// the row whose pid equals it. For example, with voteid "7", only the player with pid
			// "7" gets sport_image.
			if (info.getVoteid() != null && info.getVoteid().length() > 0) {
				if (info.getVoteid().length() > 0){
					user_guess.setVisibility(View.GONE);
					if (pl.getPid().equals(info.getVoteid())) {
						sport_image.setVisibility(View.VISIBLE);
					}
				}
			}
			player_name.setText(pl.getTeamname());
			player_vote.setText(pl.getVote());
			show_view.addView(view_item);
			View line = new View(this);
			// A 1-pixel full-width divider goes after every row, including the last.
			line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1));
			line.setBackgroundResource(R.color.gray_line);
			show_view.addView(line);
			// Player status "0" hides voting on every row and makes the comment entry INVISIBLE,
			// so it keeps its space. Nothing in this class makes layout1 visible again.
			if (info.getPlayer_status() != null && info.getPlayer_status().equals("0")) {
				user_guess.setVisibility(View.GONE);
				layout1.setVisibility(View.INVISIBLE);
			}
		}
		// The bottom bar appears only once a parsed event has been shown; comments load after the
		// rows are built.
		bottom_bar_layout.setVisibility(View.VISIBLE);		
		setComment();
	}
		
	private void setComment(){
		new GetComment().execute();
	}
	
	/**
	 * Builds the three-way share chooser; the item index maps to weibo_type 1, 2 or 3 for
	 * WeiboShareActivity. Credentials are re-read from the DB on every choice, so an account
	 * authorized since the last tap is picked up. If none is stored, only authorization starts,
	 * and the user has to choose again to share.
	 */
	public AlertDialog shareAction(Context context) {
		return new AlertDialog.Builder(context).setTitle(R.string.please_select)
		.setItems(R.array.share_way, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(SportMoreVoteActivity.this,WeiboShareActivity.class);
				switch (which) {
					case 0:
						sina_info = InfoHelper.getSinaAccessInfo(mContext, db);
						if(sina_info == null){
							startOAuthView();
						} else {
							if(info != null) {
								intent.putExtra("weibo_type", 1);
								intent.putExtra("share_content", info.getName());
								startActivity(intent);
							}
						}
						break;
					case 1:
				        qq_info = InfoHelper.getQQAccessInfo(mContext, db);
				        if(qq_info == null){
				        	startOAuthView_QQ();
				        }else {
				        	if(info != null) {
								intent.putExtra("weibo_type", 2);
								intent.putExtra("share_content", info.getName());
								startActivity(intent);
							}
				        }
				        break;
					case 2:
						kongjian = DBUtils.getQQKJ(db);
						if (kongjian == null) {
							// The QQ Zone record is written by AuthReceiver only after the openid
							// lookup succeeds, so until then this branch keeps reopening
							// authorization.
							auth(getString(R.string.qqkj_clientId), "_self");
						} else if (info != null) {
							// Title text is the event name followed by a phrase for the status.
							// For an ended event where player "A" has rank "1", it becomes name +
							// "。A获得了第一名！". Several rank-1 players are joined with no separator,
							// and an unknown status leaves the name alone. info.getStatus() must
							// be non-null.
							StringBuilder sb = new StringBuilder();
							sb.append(name);
							if(info.getStatus().equals("即将开始")) {
								sb.append("，即将于");
								sb.append(info.getStart_date()+" ");
								sb.append(info.getStart_time()+" ");
								sb.append("开始，请关注!");
							} else if(info.getStatus().equals("结束")) {
								sb.append("。");
								List<SportMoreBean.Player> list = info.getPlayer();
								for(int i=0;i<list.size();i++){
									if("1".equals(list.get(i).getRank())){
										sb.append(list.get(i).getTeamname());
									}
								}
								sb.append("获得了第一名！");
							} else if(info.getStatus().equals("进行中")) {
								sb.append("，正在如火如荼的进行中，马上围观！");
							}
							intent.putExtra("title", sb.toString());
							intent.putExtra("weibo_type", 3);
							intent.putExtra("share_content", name);
							startActivity(intent);							
						}
						break;
				}
			}
		}).create();
	}
	
	/**
	 * 展示OAuth认证Activity
	 */
	private void startOAuthView_QQ(){
		// Unlike the Sina and QQ Zone flows, nothing in this class receives the result of
		// TencentActivity; the next share attempt re-reads the credential from the DB.
		Intent intent = new Intent(this, TencentActivity.class);
	    startActivity(intent);
	}
	
	private void startOAuthView(){
        // Configures the shared Weibo singleton with the app key, secret and redirect URL, then
        // opens the authorize dialog; AuthDialogListener receives the result.
        Weibo weibo = Weibo.getInstance();
		weibo.setupConsumerConfig(this.getString(R.string.app_sina_consumer_key),
				this.getString(R.string.app_sina_consumer_secret));
		weibo.setRedirectUrl("http://app.sportnews.example");
		weibo.authorize(this, new AuthDialogListener());
	}	
  
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	/** 判断user是否已经登录 **/
	public boolean userLogined() {
		// Any non-null current user counts as logged in; there is no token or expiry check here.
		User user = application.getCurrentLoginUser();
		return user != null;
	}

	public void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	 
	/**
	 * Submits the user's pick for one player. A "result" of "fail" shows the server's "reason";
	 * any other value counts as success and refetches the event to update counts and the marker.
	 * An unreadable or missing reply shows the network error toast; the progress dialog is hidden
	 * either way.
	 */
	class CommbitGuess extends AsyncTask<String, String, String> {
		private String pid;
		private String uid;
		/**
		 * Shadows the activity's mid, so the vote goes to the event that was showing when the
		 * button was tapped, even if mid changes later.
		 */
		private String mid;
		
		public CommbitGuess(String uid, String mid, String pid) {
			this.uid = uid;
			this.mid = mid;
			this.pid = pid;
		}
		
		@Override
		protected void onPreExecute() {
			showProgress("投票中");
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpUtils.getURIData(Urls.GUESS_COMMINT + "?uid=" + uid + "&mid=" + mid +"&pid="+pid, null);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The reply is passed through decodeUnicode before parsing. A null reply or a
				// missing "result" or "reason" key lands in the catch block.
				JSONObject obj = new JSONObject(UnicodetoUTF8.decodeUnicode(result));
				if (obj != null) {
					String result_str = obj.getString("result");
					if ("fail".equals(result_str)) {
						String reason = obj.getString("reason");
						Toast.makeText(SportMoreVoteActivity.this, reason, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(SportMoreVoteActivity.this, "投票成功", Toast.LENGTH_SHORT).show();
						// A successful vote refetches the event, so the new counts and the voted
						// marker replace the guess buttons.
						initData();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(SportMoreVoteActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
			}
			hideProgress();
		}
	}	
	
	class GetContentTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			showProgress("获取赛事信息中...");
		}

		@Override
		protected String doInBackground(String... params) {
			// The uid is added to the query only when a user is logged in; otherwise only mid is
			// sent.
			return userLogined() ? 
			HttpUtils.getURIData(Urls.ONE_SPORT + "?mid=" + mid + "&uid=" + application.getCurrentLoginUser().getId(), null) :
			HttpUtils.getURIData(Urls.ONE_SPORT + "?mid=" + mid , null);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				info = SportInfoParser.getSportMoreBean(result,SportMoreVoteActivity.this);
				// Set even when parsing yields null, so later resumes still fetch comments. A null
				// info leaves the previous rows on screen.
				is_load_comment = true;
				if(info != null) {
					initDataView();
				}
			} else {
				Toast.makeText(SportMoreVoteActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
			}
			hideProgress();
		}
	}
	
	class GetComment extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return HttpUtils.getURIData(Urls.GET_COMMENT + "?mid="+ mid, null);
		}

		@Override
		protected void onPostExecute(String result) {
			// Old comment rows are cleared before the null check, so a failed fetch leaves only
			// the no_comment label.
			show_comment_view.removeAllViews();
			if (result != null) {
				List<Comment> comment_list = CommentParser.getComment(result);	
				if (comment_list != null && comment_list.size() != 0) {
					no_comment.setVisibility(View.INVISIBLE);
					for (int i = 0; i < comment_list.size(); i++) {
						Comment comment = comment_list.get(i);
						View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.comment_item, null);
						TextView comment_item_pname = (TextView) view.findViewById(R.id.comment_item_pname);
						TextView comment_item_name = (TextView) view.findViewById(R.id.comment_item_name);
						TextView comment_item_time = (TextView) view.findViewById(R.id.comment_item_time);
						TextView comment_item_comment = (TextView) view.findViewById(R.id.comment_item_comment);
						// The pick line is filled only for a non-empty pname; otherwise the row
						// keeps the layout's default text.
						if(comment.getPname()!=null&&comment.getPname().length()>0){
							comment_item_pname.setText("选择"+comment.getPname()+"获胜");
						}
						comment_item_name.setText(comment.getUser());
						comment_item_time.setText(comment.getTime());
						comment_item_comment.setText(comment.getContent());
						show_comment_view.addView(view);
					}
				}else {
					no_comment.setVisibility(View.VISIBLE);
				}
			}else {
				no_comment.setVisibility(View.VISIBLE);
			}
		}
	}
	
	class AsyncGetImageIconTask extends AsyncTask<String, String, Drawable> {
		private ImageView imageview;

		public AsyncGetImageIconTask(ImageView imageview) {
			this.imageview = imageview;
		}

		@Override
		protected Drawable doInBackground(String... params) {
			// Loads from params[0], the single URL passed to execute.
			return application.asyncImageLoader.loadSportDrawable(params[0]);
		}

		@Override
		protected void onPostExecute(Drawable result) {
			if(result != null){
				// A null drawable leaves the view unchanged. The image is set as the background,
				// not the source.
				imageview.setBackgroundDrawable(result);
			}
		}
	}
	
	/**
	 * 微博OAuth认证对话框
	 */
	class AuthDialogListener implements WeiboDialogListener {

		// 设置用户信息
		@Override
		public void onComplete(Bundle values) {
			// Builds a token from the returned access_token and the consumer secret, installs it
			// on the Weibo singleton, then fetches the user's screen name for the stored record.
			String userID = values.getString("uid");
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			AccessToken accessToken = new AccessToken(token, getString(R.string.app_sina_consumer_secret));
			accessToken.setExpiresIn(expires_in);
			Weibo weibo = Weibo.getInstance();
			weibo.setupConsumerConfig(getString(R.string.app_sina_consumer_key), getString(R.string.app_sina_consumer_secret));
			weibo.setRedirectUrl("http://app.sportnews.example");
			weibo.setAccessToken(accessToken);
			
			SinaUserInfo accessInfo= new SinaUserInfo();
			accessInfo.setUserID(userID);
			accessInfo.setAccessToken(token);
			accessInfo.setAccessSecret(accessToken.getSecret());
			accessInfo.setExpiresIn(expires_in);
			
			// 获取用户信息
			String url = Weibo.SERVER + "users/show.json";
			WeiboParameters bundle = new WeiboParameters();
			bundle.add("source", Weibo.getAppKey());
			bundle.add("access_token", token);
			bundle.add("uid", userID);
			// If the users/show request or its JSON fails, the record is still saved, just without
			// a name.
			String rlt = "";
			try {
				rlt = weibo.request(application, SportMoreVoteActivity.this, url, bundle, "GET", weibo.getAccessToken());
				JSONObject json = new JSONObject(rlt);
				accessInfo.setName(json.getString("screen_name"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			SinaAccessInfoHelper accessDBHelper = new SinaAccessInfoHelper(mContext, db);
			// The success toast shows only when create returns a positive value; any other outcome
			// gives no message.
			if (accessDBHelper.create(accessInfo)>0) {
				Toast.makeText(SportMoreVoteActivity.this, "新浪微博授权成功!", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(DialogError e) {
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
	 * QQ空间OAuth授权接收器(回调)
	 */
	public class AuthReceiver extends BroadcastReceiver {
		private static final String TAG = "AuthReceiver";

		/**
		 * Handles the QQ Zone token broadcast. With a token, the openid is looked up first, and
		 * only when that lookup succeeds is the record, holding token, app id and openid, inserted
		 * into the DB. A null token stores nothing.
		 */
		public void onReceive(Context context, Intent intent) {
			final QQKongJian kongjian = new QQKongJian();
			String access_token = intent.getExtras().getString("access_token");
			kongjian.setAccessToken(access_token);
			kongjian.setAppId(getString(R.string.qqkj_clientId));
			if (access_token != null) {
				mAccessToken = access_token;
				TencentOpenAPI.openid(access_token, new Callback() {
					@Override
					public void onSuccess(final Object obj) {
						// The result is applied on the UI thread through runOnUiThread, and the DB
						// insert runs there as well.
						runOnUiThread(new Runnable() {
							public void run() {
								OpenId oid = (OpenId) obj;
								kongjian.setOpenID(oid.getOpenId());
								DBUtils.insertQQKJ(kongjian,db);
								mOpenId = oid.getOpenId();
								// The user-info result is only touched with toString, and a
								// failure is ignored, so this call does not change what is stored.
								TencentOpenAPI.userInfo(mAccessToken, getString(R.string.qqkj_clientId), mOpenId, new Callback() {
									@Override
									public void onSuccess(final Object obj) {
										runOnUiThread(new Runnable() {
											public void run() {
												obj.toString();
											}
										});
									}
									
									@Override
									public void onFail(int ret, final String msg) {
										
									}
									
								});
							}
						});
					}

					@Override
					public void onFail(int ret, final String msg) {
						runOnUiThread(new Runnable() {
							public void run() {
								// An openid failure shows the SDK's message through TDebug, and
								// nothing is saved.
								TDebug.msg(msg, getApplicationContext());
							}
						});
					}
				});
			}
		}
	}
  
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
       	    default:
       	    	// Every action goes to the gesture detector, whose result is returned as the touch
       	    	// result.
       	    	return mGestureDetector.onTouchEvent(event);   
       }
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Feeds every event to the detector first, then dispatches normally; the detector's return
		// value is ignored, so child views still get their touches.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Returns false without acting, so a fling changes nothing here.
		return false;
	}

	/**
	 * Moves to the sport entry at position, so position must be a valid index in a non-null list.
	 * A versus-type event reopens in SportVoteActivity with the same extras and closes this
	 * screen. Any other type updates the header in place and refetches with the new mid.
	 */
	public void moveGoTo(){
		SportToday sport = application.getSport_info().get(position);
		mid = sport.getId();
		if("对抗".equals(sport.getType())){
			Intent intent = new Intent(this, SportVoteActivity.class);
			intent.putExtra("mid", sport.getId());
			intent.putExtra("name", sport.getC_name());
			intent.putExtra("realname", sport.getName());
			intent.putExtra("status", sport.getStatus());
			intent.putExtra("date", sport.getStart_date());
			intent.putExtra("time", sport.getStart_time());
			intent.putExtra("channel", sport.getChannel());
			intent.putExtra("cate", sport.getC_pri_name());
			startActivity(intent);
			finish();
		}else{
			String status_value = sport.getStatus();
			text_cate.setText(sport.getC_pri_name());
			text_name.setText(sport.getC_name());
			header_text.setText(sport.getName());
			text_date.setText(sport.getStart_date());
			text_time.setText(sport.getStart_time());
			text_pingdao.setText(sport.getChannel());
			text_status.setText(status_value);
			if (status_value.equals("即将开始")) {
				text_status.setBackgroundColor(getResources().getColor(R.color.blue2));
			} else if (status_value.equals("结束")) {
				text_status.setBackgroundColor(getResources().getColor(R.color.red2));
			} else if (status_value.equals("进行中")) {
				text_status.setBackgroundColor(getResources().getColor(R.color.green2));
			}
			initData();
		}
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	/**
	 * Opens TAuthView for QQ Zone with client id, scope, target and callback; AuthReceiver handles
	 * the "com.tencent.auth.BROWSER" broadcast it registers for.
	 */
	private void auth(String clientId, String target) {
		Intent intent = new Intent(SportMoreVoteActivity.this, TAuthView.class);
		intent.putExtra("client_id", clientId);
		intent.putExtra("scope", scope);
		intent.putExtra("target", target);
		intent.putExtra("callback", CALLBACK);
		SportMoreVoteActivity.this.startActivity(intent);
	}
	
	
}
