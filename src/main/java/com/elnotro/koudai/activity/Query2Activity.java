/*
 * Shows the sports events of one day, grouped by category, and lets the user swipe left or right
 * to move to the following or previous day. The first date comes from the "back_date" intent
 * extra. setData, setNextData and setPreviousData each prepare an empty page, use the cached list
 * for that date from CacheDBUtils when there is one, and otherwise start GetSportTask, which
 * fetches Urls.TODAY, parses the reply, caches it with InsertIndexInfoListTask and renders it.
 * date, indexBeans, show_view and loading are shared by all of these, and changeInitView always
 * fills whatever page show_view holds at that moment. Five seconds after creation a one-shot timer
 * posts a message that animates the list and hides the index image.
 */
package com.elnotro.koudai.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
import com.elnotro.koudai.db.CacheDBUtils;
import com.elnotro.koudai.http.HttpUtils;
import com.elnotro.koudai.model.IndexInfo;
import com.elnotro.koudai.model.Player;
import com.elnotro.koudai.model.SportToday;
import com.elnotro.koudai.model.User;
import com.elnotro.koudai.parser.IndexSportParser;
import com.elnotro.koudai.utils.DateUtil;
import com.elnotro.koudai.utils.DialogUtil;
import com.elnotro.koudai.utils.SettingUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Query2Activity  extends BaseActivity implements View.OnClickListener,View.OnTouchListener,GestureDetector.OnGestureListener{
	public static final int INDEX_RELOGIN_CODE = 101;
	
	/**
	 * Compared with a strict greater-than in onFling, so a drag of exactly 150 px is not a swipe.
	 */
	private static final int FLING_MIN_DISTANCE = 150;
	
	private static final int FLING_MIN_VELOCITY = 80;
	/**
	 * Bottom tabs; layout2 is drawn as the selected tab and gets no click listener, so tapping it
	 * does nothing.
	 */
	private RelativeLayout layout1,layout2,layout3,layout4 ;
	
	private ScrollView scrollView;
	
	private Button back,fresh;
	
	private TextView header_text,no_date_text;
	
	/**
	 * Holds the current day's page at index 0 and, while a day change runs, the incoming page at
	 * index 1; changeInitView brings it back to one page.
	 */
	private ViewSwitcher viewSwitcher;
	
	/**
	 * The page being filled; each loader replaces it before data arrives, so changeInitView draws
	 * into the newest page.
	 */
	private LinearLayout show_view;
	
	private ImageView index;
	
	private GestureDetector mGestureDetector;
	
	private RelativeLayout no_ports_message;
	
	/**
	 * Day being shown; first the intent extra, later the neighbouring day taken from the loaded
	 * list.
	 */
	private String date = null;
	
	/**
	 * One entry per category for date; entry 0 also carries the neighbouring days used by onFling.
	 */
	private List<IndexInfo> indexBeans ;
	
	private long time1,time2;
	
	/**
	 * Set by onFling before a day change starts so a second swipe cannot start another while the
	 * first is loading.
	 */
	private boolean loading = false;
	
	/**
	 * One-shot timer; cancelled inside its own task after firing and in onDestroy so no message is
	 * posted after the activity is gone.
	 */
	private Timer timer;
	
	public static final int DELAY_TIME_ON = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fed from dispatchTouchEvent, with the activity as its listener, so onFling sees swipes
		// made over any child view.
		mGestureDetector = new GestureDetector(this);	
		setView();
		// Must follow setView, which finds viewSwitcher and reads date; false lets the cache be
		// used.
		setData(false);
		timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// The timer task runs on the timer's thread, so it goes through the handler to
				// touch views on the main thread.
				Message msg = handler.obtainMessage();
				msg.what = DELAY_TIME_ON;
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
		
		layout1 = (RelativeLayout)findViewById(R.id.layout1);
		layout2 = (RelativeLayout)findViewById(R.id.layout2);
		layout3 = (RelativeLayout)findViewById(R.id.layout3);
		layout4 = (RelativeLayout)findViewById(R.id.layout4);
		
		index = (ImageView)findViewById(R.id.index2);
		no_ports_message = (RelativeLayout)findViewById(R.id.no_ports_message);
		
		scrollView = (ScrollView)findViewById(R.id.scrollView);
		
		header_text = (TextView)findViewById(R.id.header_text);
		no_date_text = (TextView)findViewById(R.id.no_date_text);
		
		viewSwitcher = (ViewSwitcher)findViewById(R.id.viewSwitcher );
		
		back = (Button)findViewById(R.id.back);
		fresh = (Button)findViewById(R.id.fresh);
		
		// Only a placeholder; setData replaces it with the date followed by the same suffix.
		header_text.setText("赛事");
		
		layout2.setBackgroundResource(R.drawable.tab_select_bg);
		
		layout1.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		back.setOnClickListener(this);
		fresh.setOnClickListener(this);
		
		Intent intent = getIntent();
		date = intent.getStringExtra("back_date");
		no_date_text.setText(DateUtil.getDay2M(date));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Loads the day in date onto the page at index 0 without any animation; is_fresh true skips
	 * the cache and always fetches.
	 */
	private void setData(boolean is_fresh){
		show_view = new LinearLayout(getApplicationContext());
		show_view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		show_view.setOrientation(LinearLayout.VERTICAL);
		
		// When a page already exists it is swapped for the new empty one, so the switcher keeps
		// one child and changeInitView skips its switching step.
		if(viewSwitcher.getChildCount() == 0){
			viewSwitcher.addView(show_view);
		}else{
			viewSwitcher.removeViewAt(0);
			viewSwitcher.addView(show_view);
		}
		
		if(date == null){
			no_ports_message.setVisibility(View.VISIBLE);
		}
		
		header_text.setText(date+"赛事");
		indexBeans = CacheDBUtils.getIndexInfoList(db, date);
		
		// An empty cached list counts as missing and goes to the network like a missing one.
		if(!is_fresh && indexBeans != null && indexBeans.size() > 0){
    		no_ports_message.setVisibility(View.INVISIBLE);
    		changeInitView();
    	}else{
    		new GetSportTask(date).execute();
    	}

	}
	
	/**
	 * Always refetches the current date, ignoring the cache, and redraws the current page in
	 * place.
	 */
	private void setFreshData(){
		new FreshGetSportTask(date).execute();
	}
	
	/**
	 * Prepares the next day's page at index 1 with the rightward animations; changeInitView plays
	 * them once the page is filled.
	 */
	private void setNextData(){
		show_view = new LinearLayout(getApplicationContext());
		show_view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		show_view.setOrientation(LinearLayout.VERTICAL);
		
		viewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.layout.right_in));
		viewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.layout.right_out));
		
		// Drops the older page left by an earlier switch so the new page is the second child.
		if(viewSwitcher.getChildCount() == 2){
			viewSwitcher.removeViewAt(0);
		}
		viewSwitcher.addView(show_view,1);
		
		// With an empty list date keeps its value and the no-data message stays shown until data
		// arrives.
		if(indexBeans != null && indexBeans.size()>0){
			date = indexBeans.get(0).getTomorrow_day();
		}else{
			no_ports_message.setVisibility(View.VISIBLE);
		}
		
		indexBeans = CacheDBUtils.getIndexInfoList(db, date);
		if(indexBeans != null && indexBeans.size() > 0){
    		no_ports_message.setVisibility(View.INVISIBLE);
    		changeInitView();
    	}else{
    		new GetSportTask(date).execute();
    	}
	}
	
	/**
	 * Mirror of setNextData: takes the previous day and uses the leftward animations.
	 */
	private void setPreviousData(){
		show_view = new LinearLayout(getApplicationContext());
		show_view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		show_view.setOrientation(LinearLayout.VERTICAL);
		
		viewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.layout.right_in_left));
		viewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.layout.right_out_left));

		if(viewSwitcher.getChildCount() == 2){
			viewSwitcher.removeViewAt(0);
		}
		viewSwitcher.addView(show_view,1);
		
		if(indexBeans != null && indexBeans.size()>0){
			date = indexBeans.get(0).getBefore_day();
		}else{
			no_ports_message.setVisibility(View.VISIBLE);
		}
		
		indexBeans = CacheDBUtils.getIndexInfoList(db, date);
		
		if(indexBeans != null && indexBeans.size() > 0){
    		no_ports_message.setVisibility(View.INVISIBLE);
    		changeInitView();
    	}else{
    		new GetSportTask(date).execute();
    	}
	}

	@Override
	public void onClick(View v) {
		// Leaving through a tab finishes this activity; the tab for MyBagActivity needs a
		// logged-in user and otherwise opens the relogin dialog with MyBagActivity.MYGUESS_CODE.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.fresh:
			setFreshData();
			break;
		case R.id.layout1:
			Intent intent1 = new Intent(this,NewBagActivity.class);
			startActivity(intent1);
			finish();
			break;
		case R.id.layout3:
			if(userLogined()){
				Intent intent3 = new Intent(this,MyBagActivity.class);
				startActivity(intent3);
				finish();
			}else{
				DialogUtil.startRelogin(this, MyBagActivity.MYGUESS_CODE, this);
			}
			break;
		case R.id.layout4:
			Intent intent4 = new Intent(this,SettingActivity.class);
			startActivity(intent4);
			finish();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 生成显示内容
	 */
	private void changeInitView(){
		
		// For each category it appends a header with its name, one row per event each followed by
		// a 1 px gray line, and a 15 px spacer after the category.
		header_text.setText(date+"赛事");
		
		// Collects the events of every category so the whole day can be handed to
		// application.setSport_info.
		List<SportToday> sport_temp = new ArrayList<SportToday>();
		
		for (int i = 0; i < indexBeans.size(); i++) {
			
			final IndexInfo indexBean = indexBeans.get(i);
			
			View view_header = LayoutInflater.from(this).inflate(R.layout.index_show_item_header, null);
			TextView type_text = (TextView)view_header.findViewById(R.id.type_text);
			type_text.setText(indexBean.getName());
			
			show_view.addView(view_header);
			
			List<SportToday> small_sport = indexBean.getToday();
			
			// addAll throws on a null list, so every category must carry a list of events.
			sport_temp.addAll(small_sport);
			
			for (int j = 0; j < small_sport.size(); j++) {
				final SportToday sport = small_sport.get(j);
				View view ;
				
				// Events of type "对抗" use the two-team row layout; every other type uses the
				// multi-participant row.
				if("对抗".equals(sport.getType())){
					view = LayoutInflater.from(this).inflate(R.layout.index_show_item, null);
				}else{
					view = LayoutInflater.from(this).inflate(R.layout.index_show_more_item, null);
				}
				
				// Rows 0, 2, 4 of each category get the bg colour, so the striping restarts at
				// every category.
				if(j%2 == 0){
					view.setBackgroundResource(R.color.bg);
				}
				
				// Per row: x_s holds the x positions of the current touch and is_click one verdict
				// per finished touch. On up, a net travel under 60 px either way counts as a tap;
				// down at 100 and up at 140 gives 40, a tap, while up at 200 gives 100, not a tap.
				final List<Float> x_s = new ArrayList<Float>();
				final List<Boolean> is_click = new ArrayList<Boolean>();
				
				view.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {						
						if(event.getAction() == MotionEvent.ACTION_DOWN){
							x_s.clear();
							x_s.add(event.getX());
						}else if(event.getAction() == MotionEvent.ACTION_MOVE){
							x_s.add(event.getX());	
						}else if(event.getAction() == MotionEvent.ACTION_UP){
							x_s.add(event.getX());
							if(x_s.size() > 1){
								float distance_x = x_s.get(x_s.size()-1) - x_s.get(0);
								if(distance_x<60 && distance_x>-60){
									is_click.add(true);
								}else{
									is_click.add(false);
								}
							}
						}
						// Returning false leaves the touch to normal handling, so the click
						// listener below still fires.
						return false;
					}
				});
				
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens the event only when the last finished touch was a tap, so a
						// horizontal swipe over a row changes the day without opening the event.
						if(is_click.size() > 0 && is_click.get(is_click.size()-1)){
							// Both branches pass the same extras; only the target activity depends
							// on the type.
							if("对抗".equals(sport.getType())){
								Intent intent = new Intent(Query2Activity.this,SportVoteActivity.class);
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
								Intent intent = new Intent(Query2Activity.this,SportMoreVoteActivity.class);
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
						}
					}
				});
				
				TextView today_status_text,today_status_name,today_chacel_text,today_time_text;
				
				today_status_text = (TextView)view.findViewById(R.id.today_status_text);
				today_status_name = (TextView)view.findViewById(R.id.today_status_name);		
				today_chacel_text = (TextView)view.findViewById(R.id.today_chacel_text);
				today_time_text = (TextView)view.findViewById(R.id.today_time_text);
				
				today_status_text.setText(sport.getFirstName());
				today_status_name.setText(sport.getC_name());
				today_chacel_text.setText(sport.getChannel());
				today_time_text.setText(sport.getStart_time());
				
				RelativeLayout up_layout_color = (RelativeLayout)view.findViewById(R.id.up_layout_color);
				RelativeLayout bottom_layout_color = (RelativeLayout)view.findViewById(R.id.bottom_layout_color);
				LinearLayout center_layout_color = (LinearLayout)view.findViewById(R.id.center_layout_color);
								
				TextView team1_name,team1_score,team2_name,team2_score,team_num;
				
				team1_name = (TextView)view.findViewById(R.id.team1_name); 
				team1_score = (TextView)view.findViewById(R.id.team1_score);
				team2_name = (TextView)view.findViewById(R.id.team2_name);
				team2_score = (TextView)view.findViewById(R.id.team2_score);
				team_num = (TextView)view.findViewById(R.id.team_num);
				
				// Must not be null; for a "对抗" event with fewer than two players the team fields
				// keep their layout defaults, and other types show only the player count.
				List<Player> players = sport.getPlayer();
				
				if("对抗".equals(sport.getType())){
					if(players.size()>1){
						Player player1 = players.get(0);
						Player player2 = players.get(1);
						
						team1_name.setText(player1.getTeamname());
						team1_score.setText(player1.getScore());
						team2_name.setText(player2.getTeamname());
						team2_score.setText(player2.getScore());
					}
				}else{				
					team_num.setText(players.size()+"");
				}
				
				View sport_color = view.findViewById(R.id.sport_color);
				
				// Status "结束" is painted red, "进行中" green and "即将开始" blue; any other status keeps
				// the layout's colours. Two-team rows colour their upper and lower areas in two
				// shades, other rows colour their centre.
				if("结束".equals(sport.getStatus())){
					sport_color.setBackgroundResource(R.color.red2);
					if("对抗".equals(sport.getType())){
						bottom_layout_color.setBackgroundResource(R.color.red2);
						up_layout_color.setBackgroundResource(R.color.red);
					}else{						
						center_layout_color.setBackgroundResource(R.color.red2);
					}
				}else if("进行中".equals(sport.getStatus())){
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
				
				show_view.addView(view);
				
				View line = new View(this);
				line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
				line.setBackgroundResource(R.color.gray_line);
				
				show_view.addView(line);				
			}
			
			View kongbai = new View(this);
			kongbai.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 15));
			show_view.addView(kongbai);
			
			// Runs once per category but only needs to leave the scroll at the top of the new
			// page.
			scrollView.scrollTo(0, 0);
		}
		
		application.setSport_info(sport_temp);
		
		// Two pages only after setNextData or setPreviousData; showNext plays their animations,
		// then the old page is removed so the new one becomes index 0 for the next swipe.
		if(viewSwitcher.getChildCount() == 2){
			viewSwitcher.showNext();
			loading = false;
			viewSwitcher.removeViewAt(0);
		}
	}
	
	public boolean userLogined(){
		// Logged in means the application holds a current user.
		User user = application.getCurrentLoginUser();
		if(user != null){
			return true;
		}else{
			return false;
		}
	}
	public void showMessage(String message){
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Every touch goes to the detector before normal dispatch, and its result is ignored, so rows
	 * still get their own touch and click events.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		// Left swipe shows the following day. The finger must move more than 150 px leftwards,
		// faster than 80 px/s horizontally, and further horizontally than vertically. While
		// loading is true further flings are ignored; it is reset in changeInitView after a page
		// switch completes, at once when there is no further day or no list, or when the day
		// cannot be loaded.
		if(!loading && e1.getX() - e2.getX() > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY && (Math.abs(e1.getX() - e2.getX())>Math.abs(e1.getY() - e2.getY()))){
			loading = true;
			time1 = System.currentTimeMillis();
			if(indexBeans != null && indexBeans.size()>0){
				// The neighbouring day may arrive as null or as the text "null"; either means
				// there are no further events in that direction.
				if (indexBeans.get(0).getTomorrow_day()!= null && !"null".equals(indexBeans.get(0).getTomorrow_day())) {
					date = indexBeans.get(0).getTomorrow_day();
					setNextData();
				} else {
					showMessage(date + "之后已无赛事");
					loading = false;
				}
			}else{
				loading = false;
			}
		}else if(!loading && e2.getX() - e1.getX() > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY && (Math.abs(e1.getX() - e2.getX())>Math.abs(e1.getY() - e2.getY()))){
			loading = true;
			time1 = System.currentTimeMillis();
			if(indexBeans != null && indexBeans.size()>0){
				if (indexBeans.get(0).getBefore_day()!= null &&  !"null".equals(indexBeans.get(0).getBefore_day())) {
					date = indexBeans.get(0).getBefore_day();
					setPreviousData();
				} else {
					showMessage(date + "之前已无赛事");
					loading = false;
				}
			}else{
				loading = false;
			}
		}
		// dispatchTouchEvent ignores this result, so returning true consumes nothing.
		return true;
	}

	
	
	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {		
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
		default :
			return mGestureDetector.onTouchEvent(event);
		}
	}
	/**
	 * Fetches events for its own copy of date. On a parsed reply it caches and renders it; if
	 * parsing yields null it shows the no-data message. If the request gives null it falls back to
	 * the cache for that date and warns of a network error.
	 */
	class GetSportTask extends AsyncTask<String, String, String> {
		
		private String date;
		
		public GetSportTask(String date){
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
			BasicNameValuePair date_pair = new BasicNameValuePair("date", date);
			// The request sends the date and the ids value that SettingUtil reads from the
			// database.
			BasicNameValuePair ids_pair = new BasicNameValuePair("ids", SettingUtil.getIDS(db));
			
			parameters.add(date_pair);
			parameters.add(ids_pair);
			
			return HttpUtils.getURIData(Urls.TODAY, parameters);
		}
		@Override
		protected void onPostExecute(String result) {
			if(result != null){
				indexBeans = IndexSportParser.getIndexInfo(result);
				
				if(indexBeans != null){				
					// The insert task reads indexBeans and the activity's date when its background
					// step runs, not when it is created.
					new InsertIndexInfoListTask().execute();

					no_ports_message.setVisibility(View.INVISIBLE);
					hideProgress();
					changeInitView();
				}else{
					hideProgress();
					no_ports_message.setVisibility(View.VISIBLE);
					// Clearing loading here lets the user swipe again after a day that could not
					// be parsed.
					loading = false;
				}
			}else{
				hideProgress();
				// Uses the task's date, which is the day that was requested.
				indexBeans= CacheDBUtils.getIndexInfoList(db, date);
				if(indexBeans != null && indexBeans.size() > 0){
		    		no_ports_message.setVisibility(View.INVISIBLE);
		    		changeInitView();
		    	}else{
		    		loading = false;
		    	}
				Toast.makeText(Query2Activity.this, "网络异常！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Same request as GetSportTask, but redraws the current page in place. On failure it keeps the
	 * page and only shows a toast, with no cache fallback, and it never changes loading.
	 */
	class FreshGetSportTask extends AsyncTask<String, String, String> {
		
		private String date;
		
		public FreshGetSportTask(String date){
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
			BasicNameValuePair date_pair = new BasicNameValuePair("date", date);
			BasicNameValuePair ids_pair = new BasicNameValuePair("ids", SettingUtil.getIDS(db));
			parameters.add(date_pair);
			parameters.add(ids_pair);
			
			return HttpUtils.getURIData(Urls.TODAY, parameters);
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(result != null){

				indexBeans = IndexSportParser.getIndexInfo(result);
				
				if(indexBeans != null){
					// changeInitView only appends, so the old rows must be cleared first or the
					// day would be drawn twice.
					show_view.removeAllViews();
					new InsertIndexInfoListTask().execute();
					no_ports_message.setVisibility(View.INVISIBLE);
					hideProgress();
					changeInitView();
				}else{
					hideProgress();
					no_ports_message.setVisibility(View.VISIBLE);
				}
			}else{
				hideProgress();
				Toast.makeText(Query2Activity.this, "网络异常！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * 将从网络得来的IndexInfo集合存到本地数据库
	 *
	 */
	class InsertIndexInfoListTask extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {

			// Keyed by the activity's date at the moment this runs.
			CacheDBUtils.insertIndexInfoList(indexBeans, db,date);

			return null;
		}
		
	}
	
	
	/**
	 * Created on the main thread while the activity is constructed, so its messages are handled
	 * there.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DELAY_TIME_ON:
				// One Animation instance drives both the list and the index image; when it ends
				// the image is set to GONE so it no longer takes up layout space.
				Animation animation = AnimationUtils.loadAnimation(Query2Activity.this, R.anim.move);
				scrollView.startAnimation(animation);
				index.startAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {
					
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
			default:
				break;
			}

		}
	};
}
