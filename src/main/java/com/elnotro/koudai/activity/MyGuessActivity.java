/*
 * Shows the signed-in user's guesses, grouped under headings, and opens a match's vote screen when
 * a row is tapped. onCreate records an analytics event, finds the views, then starts
 * GetMyGuessTask. That task fetches and parses the guess list, and initView turns it into headers,
 * rows and separators inside show_view. Tapping a row runs GetContentTask, which fetches that
 * match and picks one of two vote activities by its type. A one-shot timer posts to the handler
 * after five seconds, which slides the index overlay away; the bottom tabs switch screens.
 */
package com.elnotro.koudai.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elnotro.koudai.KoudaiApplication;
import com.elnotro.koudai.R;
import com.elnotro.koudai.Urls;
import com.elnotro.koudai.http.HttpUtils;
import com.elnotro.koudai.model.MyGuessBean;
import com.elnotro.koudai.model.SportMoreBean;
import com.elnotro.koudai.model.SportToday;
import com.elnotro.koudai.parser.MyGuessParser;
import com.elnotro.koudai.parser.SportInfoParser;
import com.elnotro.koudai.task.GetSportLoveTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyGuessActivity extends BaseActivity implements OnClickListener{
	private Button back,fresh;
	/**
	 * Set by GetMyGuessTask.onPostExecute and read by initView; when the parser returns null, the
	 * empty-state panel is shown instead.
	 */
	private List<MyGuessBean> guess_list;
	private TextView header_text;              
	private ScrollView indexView;
	private LinearLayout show_view;
	private ImageView index;
	private RelativeLayout layout1,layout2,layout3,layout4,no_ports_message;
	/**
	 * Stays empty when no user is logged in, and is sent as-is as the uid query parameter.
	 */
	private String uid = "";
	/**
	 * Message code the timer posts and the handler switches on.
	 */
	public static final int DELAY_TIME_ON = 1;  
	/**
	 * Fires once, 5000 ms after onCreate, then cancels itself.
	 */
	private Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Counts one "myguess" event with the Baidu stat library on every creation of this screen.
		StatService.onEvent(this, "myguess", "myguess", 1);
		// setView must run before setData, because the task callbacks started by setData use views
		// found in setView.
		setView();
		setData();
		timer = new Timer();
		// The TimerTask runs on the timer's own thread, so it does not touch views; it posts
		// DELAY_TIME_ON to the handler, which runs on the main thread.
		timer.schedule(new TimerTask(){
            @Override
            public void run() {
                    Message msg=handler.obtainMessage();
                    msg.what=DELAY_TIME_ON;
                    handler.sendMessage(msg);
                    // Cancelling after the single run lets the timer thread end.
                    timer.cancel();
            }
    }, 5000);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer if it has not fired yet, so no animation message arrives after destroy;
		// cancelling an already cancelled Timer has no effect.
		timer.cancel();
	}
	private void setView(){
		setContentView(R.layout.myguess_layout);
		layout1 = (RelativeLayout)findViewById(R.id.layout1);
		layout2 = (RelativeLayout)findViewById(R.id.layout2);
		layout3 = (RelativeLayout)findViewById(R.id.layout3);
		layout4 = (RelativeLayout)findViewById(R.id.layout4);
		no_ports_message = (RelativeLayout) findViewById(R.id.no_ports_message);
		header_text = (TextView)findViewById(R.id.header_text);
		show_view = (LinearLayout)findViewById(R.id.show_view);
		index = (ImageView)findViewById(R.id.index4);
		indexView = (ScrollView)findViewById(R.id.index4_view);
		back = (Button)findViewById(R.id.back);
		fresh = (Button)findViewById(R.id.fresh);
		fresh.setVisibility(View.GONE);
		back.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				MyGuessActivity.this.finish();				
			}
		});
		header_text.setText("我的竞猜");
		// layout3 is the current tab: it gets the selected background and no click listener, so
		// onClick never sees it.
		layout3.setBackgroundResource(R.drawable.tab_select_bg);
		layout2.setOnClickListener(this);
		layout1.setOnClickListener(this);
		layout4.setOnClickListener(this);
	}
	private Handler handler = new Handler(){  
		@Override  
		public void handleMessage(Message msg) {  
		    super.handleMessage(msg);  
		    switch(msg.what){  
		        case DELAY_TIME_ON:  
		            // The same Animation instance runs on both the scroll view and the image. When
		            // it ends, only the image is hidden.
		            Animation  moveAnimation = AnimationUtils.loadAnimation(MyGuessActivity.this, R.anim.move);      
		            indexView.startAnimation(moveAnimation);  
		            index.startAnimation(moveAnimation);
		            moveAnimation.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						@Override
						public void onAnimationEnd(Animation animation) {
							index.setVisibility(View.GONE);
							  
						}
					});
		            break;
		    }
		}  
	}; 
	private void setData(){
		// The favourites list is fetched only while the shared static list is empty, so later
		// openings reuse what is already loaded.
		if(KoudaiApplication.sport_love_list.size() == 0){
			new GetSportLoveTask().execute();
		}
		if(application.getCurrentLoginUser() != null){
			uid = application.getCurrentLoginUser().getId();
		}
		new GetMyGuessTask().execute();
	}
	class GetMyGuessTask extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute() {
			showProgress("数据获取中...");
		}
		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread; a null return is treated as a network failure in
			// onPostExecute.
			return HttpUtils.getURIData(Urls.MY_GUESS + "?uid=" + uid,null);
		}
		@Override
		protected void onPostExecute(String result) {
			// Three outcomes: a null response shows a toast, a null parse shows the empty panel,
			// and anything else builds the list. hideProgress runs in every case.
			if(result != null){
				guess_list = MyGuessParser.getMyGuessList(result);
				if(guess_list != null){
					initView();
				}else{
					no_ports_message.setVisibility(View.VISIBLE);
				}
			}else{
				Toast.makeText(MyGuessActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
			}
			hideProgress();
		}
	}
	private void initView(){
		// Replaces the application's sport info with a new empty list before the rows are built.
		List<SportToday> sport_temp = new ArrayList<SportToday>();
		application.setSport_info(sport_temp);		
		// Clearing first means a repeated call redraws the list instead of appending a second
		// copy.
		show_view.removeAllViews();
		for(int i = 0; i < guess_list.size(); i++){
			MyGuessBean bean = guess_list.get(i);
			View view_header = LayoutInflater.from(this).inflate(R.layout.index_show_item_header, null);
			TextView type_text = (TextView) view_header.findViewById(R.id.type_text);
			type_text.setText(bean.getName());
			show_view.addView(view_header);
			List<MyGuessBean.GuessInfo> info_list = bean.getGuessInfo();
			for(int j = 0; j < info_list.size(); j++){
				final MyGuessBean.GuessInfo info = info_list.get(j);
				View view = LayoutInflater.from(this).inflate(R.layout.myguess_show_more_item, null);
				TextView guess_name = (TextView) view.findViewById(R.id.guess_name);
				TextView guess_time = (TextView) view.findViewById(R.id.guess_time);
				TextView guess_date = (TextView) view.findViewById(R.id.guess_date1);
				TextView guess_status = (TextView) view.findViewById(R.id.guess_status);
				TextView guess_category = (TextView) view.findViewById(R.id.type);
				View myguess_color = view.findViewById(R.id.myguess_color);
				if(info.getDatetime() != null) guess_time.setText(info.getDatetime());
				if(info.getCate() != null) guess_category.setText(info.getCate());
				// Only a value that splits on "-" into exactly three parts is shown, as its last
				// two parts: "1-2-3" shows "2-3". Any other value leaves the layout's default
				// text.
				if(info.getTime() != null && info.getTime().split("-").length == 3) guess_date.setText(info.getTime().split("-")[1]+"-"+info.getTime().split("-")[2]);
				guess_name.setText(info.getMatch_name());
				guess_status.setText(info.getStatus());
				// The status text picks the indicator colour. A status other than these three
				// keeps the layout's default colour.
				if("结束".equals(info.getStatus())){
					myguess_color.setBackgroundResource(R.color.red2);
				}else if("进行中".equals(info.getStatus())){
					myguess_color.setBackgroundResource(R.color.green2);
				}else if("即将开始".equals(info.getStatus())){
					myguess_color.setBackgroundResource(R.color.blue2);
				}
				// Rows 0, 2, 4 … within each group get the bg colour, and odd rows keep the layout
				// background, giving stripes that restart at every group.
				if(j % 2 == 0){
					view.setBackgroundResource(R.color.bg);
				}
				//点击事件
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// info is final and captured per row, so each row fetches its own match
						// id.
						new GetContentTask().execute(info.getMid());
					}
				});
				show_view.addView(view);
				//添加分隔线
				View line = new View(this);
				// A full-width line one pixel high follows every row, including the last in a
				// group.
				line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1));
				line.setBackgroundResource(R.color.gray_line);
				show_view.addView(line);
			}
			//添加空白块
			View kongbai = new View(this);
			// A 15-pixel blank block closes each group, after its last separator.
			kongbai.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 15));
			show_view.addView(kongbai);
		}
	}
	class GetContentTask extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute() {
			showProgress("获取赛事信息中...");
		}
		@Override
		protected String doInBackground(String... params) {
			// params[0] is the match id passed in by the row's click listener.
			return HttpUtils.getURIData(Urls.ONE_SPORT +"?mid=" + params[0],null);
		}
		@Override
		protected void onPostExecute(String result) {
			if(result != null){
				SportMoreBean sport = SportInfoParser.getSportMoreBean(result);
				// A type equal to "对抗" opens SportVoteActivity, and every other type opens
				// SportMoreVoteActivity. Both receive the same eight extras.
				if("对抗".equals(sport.getType())){
					Intent intent = new Intent(MyGuessActivity.this,SportVoteActivity.class);
					intent.putExtra("mid", sport.getId());
					intent.putExtra("name", sport.getC_name());
					intent.putExtra("realname", sport.getName());
					intent.putExtra("status", sport.getStatus());
					intent.putExtra("date", sport.getStart_date());
					intent.putExtra("time", sport.getStart_time());
					intent.putExtra("channel", sport.getChannel());
					intent.putExtra("cate", sport.getC_pri_name());
					startActivity(intent);
				}else{
					Intent intent = new Intent(MyGuessActivity.this,SportMoreVoteActivity.class);
					intent.putExtra("mid", sport.getId());
					intent.putExtra("name", sport.getC_name());
					intent.putExtra("realname", sport.getName());
					intent.putExtra("status", sport.getStatus());
					intent.putExtra("date", sport.getStart_date());
					intent.putExtra("time", sport.getStart_time());
					intent.putExtra("channel", sport.getChannel());
					intent.putExtra("cate", sport.getC_pri_name());
					startActivity(intent);
				}
			}else{
				Toast.makeText(MyGuessActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
			}
			hideProgress();
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * Each handled tab opens its screen and finishes this one, so tab switches do not pile up on
	 * the back stack.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
			case R.id.layout1 :
				intent = new Intent(this,NewBagActivity.class);
				startActivity(intent);
				finish();
			break;
			case R.id.layout2 :
				intent = new Intent(this,QueryActivity.class);
				startActivity(intent);
				finish();
			break;
			case R.id.layout4 :
				intent = new Intent(this,SettingActivity.class);
				startActivity(intent);
				finish();
			break;
			default:
			break;
		}
	}	
}
