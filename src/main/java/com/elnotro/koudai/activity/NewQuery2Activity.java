/*
 * Shows one day's sports events, grouped by category, fetched from a server, and lets the user
 * swipe sideways to load the next or previous day. onCreate builds the screen from the launching
 * intent's "back_date" and "ids" and starts a GetSportTask. That task posts both values to
 * Urls.TODAY, parses the reply into IndexInfo groups and calls changeInitView, which fills
 * show_view with one row per event. Day switching uses a ViewSwitcher: a new empty page is added
 * at index 1 and filled when the task returns; then it is shown and the old page at index 0 is
 * removed. The loading flag blocks further flings until that switch completes. A one-shot
 * five-second timer animates the scroll view and then hides the index image.
 */
package com.elnotro.koudai.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import android.widget.ViewSwitcher;

import com.elnotro.koudai.R;
import com.elnotro.koudai.Urls;
import com.elnotro.koudai.http.HttpUtils;
import com.elnotro.koudai.model.IndexInfo;
import com.elnotro.koudai.model.Player;
import com.elnotro.koudai.model.SportToday;
import com.elnotro.koudai.model.User;
import com.elnotro.koudai.parser.IndexSportParser;
import com.elnotro.koudai.utils.DateUtil;
import com.elnotro.koudai.utils.DialogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewQuery2Activity extends BaseActivity implements OnClickListener,
		OnTouchListener,OnGestureListener{
	/**
	 * Tab bar items; setView marks layout2 as the selected tab and attaches click listeners to the
	 * other three.
	 */
	private RelativeLayout layout1,layout2,layout3,layout4;
	private LinearLayout show_view;
	/**
	 * date is expected in "yyyy-MM-dd" form, because onFling parses and formats it with that
	 * pattern; ids is sent unchanged with every request.
	 */
	private String ids,date;
	/**
	 * Thresholds checked in onFling: horizontal travel must exceed 150 px and horizontal speed
	 * must exceed 80 px/s.
	 */
	private static final int FLING_MIN_DISTANCE = 150;
	private static final int FLING_MIN_VELOCITY = 80;// 滑动最小速度
	/**
	 * Set true when a fling starts loading another day and cleared when GetSportTask finishes the
	 * page switch or fails; flings are ignored while it is true.
	 */
	private boolean loading=false;
	/**
	 * Last parsed response; it is kept when a request fails so GetSportTask can redraw the earlier
	 * data into the new page.
	 */
	private List<IndexInfo> indexBeans;
	private RelativeLayout no_ports_message;
	private ScrollView scrollView;
	private TextView header_text,no_date_text;
	private ViewSwitcher viewSwitcher;
	public static final int INDEX_RELOGIN_CODE=101;
	public static final int DELAY_TIME_ON=1;
	private ImageView index;
	private Button back,fresh;
	
	/**
	 * Created during activity construction, so it handles messages on the UI thread; the timer
	 * thread posts here because views may only be changed on that thread.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case DELAY_TIME_ON:
				Animation move=AnimationUtils.loadAnimation(NewQuery2Activity.this, R.anim.move);
				scrollView.startAnimation(move);
				index.startAnimation(move);
				move.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// GONE rather than INVISIBLE, so the image no longer takes up layout space
						// once the move animation ends.
						index.setVisibility(View.GONE);
					}
				});
				break;
			}
		}
	};
	private GestureDetector mGestureDetector;// 手势事件
	private Timer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity itself is the OnGestureListener; the detector is fed from
		// dispatchTouchEvent, so onFling sees swipes anywhere on the screen.
		mGestureDetector = new GestureDetector(this);
		setView();
		setData();
		
		// One-shot timer: the task cancels the timer after sending its message, and onDestroy
		// cancels it too, so no message is posted if the activity is destroyed within five
		// seconds.
		timer=new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				Message msg=handler.obtainMessage();
				msg.what=DELAY_TIME_ON;
				handler.sendMessage(msg);
				timer.cancel();
			}
		}, 5000);
	}
	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}
	private void setView(){
		setContentView(R.layout.query_2_layout);
		layout1=(RelativeLayout)findViewById(R.id.layout1);
		layout2=(RelativeLayout)findViewById(R.id.layout2);
		layout3=(RelativeLayout)findViewById(R.id.layout3);
		layout4=(RelativeLayout)findViewById(R.id.layout4);
		index=(ImageView)findViewById(R.id.index2);
		no_ports_message=(RelativeLayout)findViewById(R.id.no_ports_message);
		scrollView=(ScrollView)findViewById(R.id.scrollView);
		header_text=(TextView)findViewById(R.id.header_text);
		no_date_text=(TextView)findViewById(R.id.no_date_text);
		viewSwitcher=(ViewSwitcher)findViewById(R.id.viewSwitcher);
		back=(Button)findViewById(R.id.back);
		fresh=(Button)findViewById(R.id.fresh);
		// Either extra may be absent; setData shows the empty-day message when date is null.
		date=getIntent().getStringExtra("back_date");
		ids=getIntent().getStringExtra("ids");
		no_date_text.setText(DateUtil.getDay2M(date));
		layout2.setBackgroundResource(R.drawable.tab_select_bg);
		layout1.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		back.setOnClickListener(this);
		fresh.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * First page setup: any existing child is replaced with a fresh show_view, so the switcher
	 * holds exactly one page before the first request.
	 */
	private void setData(){
		
		show_view=new LinearLayout(getApplicationContext());
		show_view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		show_view.setOrientation(LinearLayout.VERTICAL);
		if(viewSwitcher.getChildCount()==0){
			viewSwitcher.addView(show_view);
		}else{
			viewSwitcher.removeViewAt(0);
			viewSwitcher.addView(show_view);
		}
		
		// A missing date only shows the empty message; the request below is still sent with that
		// null date.
		if(date==null){
			no_ports_message.setVisibility(View.VISIBLE);
		}
		header_text.setText(date+"赛事");
		new GetSportTask(date).execute();
	}
	/**
	 * Reloads the same date into the current page without switching; FreshGetSportTask empties
	 * show_view before redrawing it.
	 */
	private void setFreshData(){
		new FreshGetSportTask(date).execute();
	}
	/**
	 * Inserts the new page at index 1, behind the visible one. If a previous switch left two
	 * children, the older one is dropped first, so the switcher never holds more than two.
	 * changeInitView fills this new show_view, then showNext slides to it.
	 */
	private void setNextData(){
		show_view=new LinearLayout(getApplicationContext());
		show_view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		show_view.setOrientation(LinearLayout.VERTICAL);
		viewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.layout.right_in));
		viewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.layout.right_out));
		if(viewSwitcher.getChildCount()==2){
			viewSwitcher.removeViewAt(0);
		}
		viewSwitcher.addView(show_view,1);
		new GetSportTask(date).execute();
	}
	/**
	 * Same steps as setNextData, but with the mirrored in and out animations, so the pages slide
	 * the other way.
	 */
	private void setPreviousData(){
		show_view=new LinearLayout(getApplicationContext());
		show_view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		show_view.setOrientation(LinearLayout.VERTICAL);
		viewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.layout.right_in_left));
		viewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.layout.right_out_left));
		if(viewSwitcher.getChildCount()==2){
			viewSwitcher.removeViewAt(0);
		}
		viewSwitcher.addView(show_view,1);
		new GetSportTask(date).execute();
	}
	/**
	 * The layout1 and layout4 tabs open their screen and finish this one. The layout3 tab needs a
	 * logged-in user; otherwise it opens the relogin dialog with MyBagActivity.MYGUESS_CODE.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout1:
			Intent intent1=new Intent(this,NewBagActivity.class);
			startActivity(intent1);
			finish();
			break;
		case R.id.layout3:
			if(userLogined()){
				Intent intent3=new Intent(this,MyBagActivity.class);
				startActivity(intent3);
				finish();
			}else{
				DialogUtil.startRelogin(NewQuery2Activity.this, MyBagActivity.MYGUESS_CODE,this);
			}
			break;
		case R.id.layout4:
			Intent intent4=new Intent(this,SettingActivity.class);
			startActivity(intent4);
			finish();
			break;
			case R.id.back:
				finish();
				break;
			case R.id.fresh:
				setFreshData();
				break;
		}
	}
	/**
	 * For each IndexInfo group, adds a header with the group name, then one row and one 1 px
	 * separator per event, then a 15 px spacer. For example, groups of 3 and 2 events add 2
	 * headers, 5 rows, 5 separators and 2 spacers, 14 views in all. All events are also gathered
	 * into sport_temp for the application.
	 */
	private void changeInitView(){
		header_text.setText(date+"赛事");
		List<SportToday>sport_temp=new ArrayList<SportToday>();
		for(int i=0;i<indexBeans.size();i++){
			IndexInfo indexBean=indexBeans.get(i);
			View view_header=LayoutInflater.from(this).inflate(R.layout.index_show_item_header, null);
			TextView type_text=(TextView)view_header.findViewById(R.id.type_text);
			type_text.setText(indexBean.getName());
			show_view.addView(view_header);
			
			List<SportToday>small_sport=indexBean.getToday();
			sport_temp.addAll(small_sport);
			View view=null;
			for(int j=0;j<small_sport.size();j++){
				final SportToday sport=small_sport.get(j);
				// Events of type "对抗" use the two-team row layout; every other type uses the
				// layout that shows a player count.
				if("对抗".equals(sport.getType())){
					view=LayoutInflater.from(this).inflate(R.layout.index_show_item, null);
				}else{
					view=LayoutInflater.from(this).inflate(R.layout.index_show_more_item, null);
				}
				// Rows 0, 2, 4 and so on within a group get the R.color.bg background, so rows
				// alternate in shade.
				if(j%2==0){
					view.setBackgroundResource(R.color.bg);
				}
				// Per-row state shared by the two listeners below: x_s records the x positions of
				// the current gesture, and is_click collects one verdict per finished gesture.
				final List<Float>x_s=new ArrayList<Float>();
				final List<Boolean>is_click=new ArrayList<Boolean>();
				view.setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction()==MotionEvent.ACTION_DOWN){
							x_s.clear();
							x_s.add(event.getX());
						}else if(event.getAction()==MotionEvent.ACTION_MOVE){
							x_s.add(event.getX());
						}else if(event.getAction()==MotionEvent.ACTION_UP){
							x_s.add(event.getX());
							// The start x is compared with the lift-off x. For example, down at
							// 100 and up at 140 gives 40, which is inside ±60 and counts as a tap.
							// Up at 200 gives 100, which is a swipe, so swiping across a row does
							// not open its details.
							if(x_s.size()>1){
								float distance_x=x_s.get(x_s.size()-1)-x_s.get(0);
								if(distance_x<60&&distance_x>-60){
									is_click.add(true);
								}else{
									is_click.add(false);
								}
							}
						}
						// Returning false leaves the event unconsumed, so the row's own click
						// handling still runs and fires onClick.
						return false;
					}
				});
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens the detail screen only when the latest gesture on this row was
						// judged a tap; both branches pass the same extras and differ only in the
						// target activity.
						if(is_click.size()>0&&is_click.get(is_click.size()-1)){
							if("对抗".equals(sport.getType())){
								Intent intent=new Intent(NewQuery2Activity.this,SportVoteActivity.class);
								intent.putExtra("mid", sport.getId());
								intent.putExtra("name", sport.getC_name());
								intent.putExtra("realname",sport.getName());
								intent.putExtra("status",sport.getStatus());
								intent.putExtra("date", sport.getStart_date());
								intent.putExtra("time", sport.getStart_time());
								intent.putExtra("channel", sport.getChannel());
								intent.putExtra("cate", sport.getC_pri_name());
								startActivity(intent);
							}else{
								Intent intent=new Intent(NewQuery2Activity.this,SportMoreVoteActivity.class);
								intent.putExtra("mid", sport.getId());
								intent.putExtra("name", sport.getC_name());
								intent.putExtra("realname",sport.getName());
								intent.putExtra("status",sport.getStatus());
								intent.putExtra("date", sport.getStart_date());
								intent.putExtra("time", sport.getStart_time());
								intent.putExtra("channel", sport.getChannel());
								intent.putExtra("cate", sport.getC_pri_name());
								startActivity(intent);
							}
						}
					}
				});
				TextView today_status_text=(TextView)view.findViewById(R.id.today_status_text);
				TextView today_status_name=(TextView)view.findViewById(R.id.today_status_name);
				TextView today_chacel_text=(TextView)view.findViewById(R.id.today_chacel_text);
				TextView today_time_text=(TextView)view.findViewById(R.id.today_time_text);
					
				
				today_status_text.setText(sport.getFirstName());
				today_status_name.setText(sport.getC_name());
				today_chacel_text.setText(sport.getChannel());
				today_time_text.setText(sport.getStart_time());
				RelativeLayout up_layout_color=(RelativeLayout)view.findViewById(R.id.up_layout_color);
				RelativeLayout bottom_layout_color=(RelativeLayout)view.findViewById(R.id.bottom_layout_color);
				LinearLayout center_layout_color=(LinearLayout)view.findViewById(R.id.center_layout_color);
				
				TextView team1_name=(TextView)view.findViewById(R.id.team1_name);
				TextView team1_score=(TextView)view.findViewById(R.id.team1_score);
				TextView team2_name=(TextView)view.findViewById(R.id.team2_name);
				TextView team2_score=(TextView)view.findViewById(R.id.team2_score);
				TextView team_num=(TextView)view.findViewById(R.id.team_num);
				List<Player>players=sport.getPlayer();
				if("对抗".equals(sport.getType())){
					// With fewer than two players, the team name and score views keep their
					// inflated contents.
					if(players.size()>1){
						Player player1=players.get(0);
						Player player2=players.get(1);
						team1_name.setText(player1.getTeamname());
						team1_score.setText(player1.getScore());
						team2_name.setText(player2.getTeamname());
						team2_score.setText(player2.getScore());
					}
				}else{
					// Non-"对抗" rows show only the number of players.
					team_num.setText(players.size() + "");
				}
				
				/** 颜色标识 */
				View sport_color=view.findViewById(R.id.sport_color);
				// The three status values map to the red, green and blue color pairs; any other
				// status keeps the layout's default colors. "对抗" rows color their top and bottom
				// bands, and other rows color their center band.
				if ("结束".equals(sport.getStatus())) {
					sport_color.setBackgroundResource(R.color.red2);
					if("对抗".equals(sport.getType())){
						bottom_layout_color.setBackgroundResource(R.color.red2);
						up_layout_color.setBackgroundResource(R.color.red);
					}else{
						center_layout_color.setBackgroundResource(R.color.red2);
					}
				}else{
					if("进行中".equals(sport.getStatus())){
						sport_color.setBackgroundResource(R.color.green2);
						if("对抗".equals(sport.getType())){
							bottom_layout_color.setBackgroundResource(R.color.green2);
							up_layout_color.setBackgroundResource(R.color.green);
						}else{
							center_layout_color.setBackgroundResource(R.color.green2);
						}
					}else if("即将开始".equals(sport.getStatus())){
						sport_color.setBackgroundResource(R.color.blue2);
						if("对抗".equals(sport.getType())){
							bottom_layout_color.setBackgroundResource(R.color.blue2);
							up_layout_color.setBackgroundResource(R.color.blue);
						}else{
							center_layout_color.setBackgroundResource(R.color.blue2);
						}
					}
				}
				
				show_view.addView(view);
				View line=new View(this);
				line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
				line.setBackgroundResource(R.color.gray_line);
				show_view.addView(line);
			}
			View kongbai=new View(this);
			kongbai.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 15));
			show_view.addView(kongbai);
			scrollView.scrollTo(0, 0);
		}
		// The application receives the flattened list of every event shown for this day.
		application.setSport_info(sport_temp);
		// Two children means a swipe page is waiting: show it, release loading and drop the old
		// page. On the first load and on refresh there is only one child, so nothing switches.
		if(viewSwitcher.getChildCount()==2){
			viewSwitcher.showNext();
			loading=false;
			viewSwitcher.removeViewAt(0);
		}
	}
	class GetSportTask extends AsyncTask<String, String, String> {
		private String date;

		public GetSportTask(String date) {
			this.date = date;
			// The constructor runs on the calling UI thread, so the header shows the new date
			// before the request starts.
			header_text.setText(date+"赛事");
		}

		@Override
		protected void onPreExecute() {
			showProgress("数据加载中...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			NameValuePair date_pair = new BasicNameValuePair("date", date);
			NameValuePair ids_pair=new BasicNameValuePair("ids",ids);
			parameters.add(date_pair);
			parameters.add(ids_pair);
			return HttpUtils.getURIData(Urls.TODAY, parameters);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				indexBeans = IndexSportParser.getIndexInfo(result);
				if(indexBeans!=null){
					no_ports_message.setVisibility(View.INVISIBLE);
					hideProgress();
					changeInitView();
				}else{
					hideProgress();
					no_ports_message.setVisibility(View.VISIBLE);
					no_date_text.setText(DateUtil.getDay2M(date));
					loading=false;
					if(viewSwitcher.getChildCount()==2){
						viewSwitcher.showNext();
						viewSwitcher.removeViewAt(0);
					}
				}
			} else {
				// Network failure: if earlier data exists, it is drawn into the new page;
				// otherwise the empty page is switched in. The toast shows in both cases.
				hideProgress();
				if(indexBeans!=null&&indexBeans.size()>0){
					no_ports_message.setVisibility(View.INVISIBLE);
					changeInitView();
				}else{
					loading=false;
					if(viewSwitcher.getChildCount()==2){
						viewSwitcher.showNext();
						viewSwitcher.removeViewAt(0);
					}
				}
				Toast.makeText(NewQuery2Activity.this, "网络异常！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Sends the same request as GetSportTask but redraws the current page in place; it never
	 * touches loading. On a null reply it leaves the page as it was and only shows the toast.
	 */
	class FreshGetSportTask extends AsyncTask<String, String, String> {
		private String date;

		public FreshGetSportTask(String date) {
			this.date = date;
		}

		@Override
		protected void onPreExecute() {
			showProgress("数据加载中...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			NameValuePair date_pair = new BasicNameValuePair("date", date);
			NameValuePair ids_pair=new BasicNameValuePair("ids",ids);
			parameters.add(date_pair);
			parameters.add(ids_pair);
			return HttpUtils.getURIData(Urls.TODAY, parameters);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				indexBeans = IndexSportParser.getIndexInfo(result);
				if(indexBeans!=null){
					// Emptied before changeInitView so the rows are not appended a second time to
					// the visible page.
					show_view.removeAllViews();
					no_ports_message.setVisibility(View.INVISIBLE);
					hideProgress();
					changeInitView();
				}else{
					hideProgress();
					no_ports_message.setVisibility(View.VISIBLE);
					no_date_text.setText(DateUtil.getDay2M(date));
				}
			} else {
				hideProgress();
				Toast.makeText(NewQuery2Activity.this, "网络异常！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Logged in means the application holds a non-null current user.
	 */
	public boolean userLogined(){
		User user = application.getCurrentLoginUser(); 
		return user != null;
	}
	public void showMessage(String message){
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	/**
	 * A fling counts only when no load is running, the horizontal travel is over 150 px, the speed
	 * is over 80 px/s and the horizontal travel is larger than the vertical. For example, start x
	 * 400 and end x 200 is a 200 px leftward fling and moves to the next day. Calendar.add rolls
	 * correctly over month and year ends.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		 try 
		 {
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			Calendar cd=Calendar.getInstance();
			// Fling left，显示下一天
			if (!loading&&(e1.getX() - e2.getX()) > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY
					&& Math.abs(e1.getX() - e2.getX())>Math.abs(e1.getY()-e2.getY())) {
				
				loading=true;
				cd.setTime(sdf.parse(date));
				cd.add(Calendar.DATE, 1); 
				date = sdf.format(cd.getTime());
				setNextData();
			}
			// Fling right，显示前一天
			else if (!loading&&(e2.getX() - e1.getX()) > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY
					&& Math.abs(e1.getX() - e2.getX())>Math.abs(e1.getY()-e2.getY())) {
				loading=true;
				cd.setTime(sdf.parse(date));
				cd.add(Calendar.DATE, -1); 
				date = sdf.format(cd.getTime());
				setPreviousData();
			}
		}
		 catch (ParseException e) 
		 {
			e.printStackTrace();
		}
		 // Returns true whether or not a day change was started.
		 return true;
	}
	@Override
	public void onLongPress(MotionEvent e) {

	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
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
	 * The switch cases have no effect; every event is simply handed to the gesture detector.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return mGestureDetector.onTouchEvent(event);
	}
	/** 
     * 拦截滑动事件 
     */ 
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev); 
		return super.dispatchTouchEvent(ev);
	}
	
}
