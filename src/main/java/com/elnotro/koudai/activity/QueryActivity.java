/*
 * Shows one month of match listings per page, with month changes by horizontal fling or by the
 * header arrows, a drop-down list of rankings under the title, and a bottom tab bar that opens
 * other screens. setData, setPreviousData and setNextData each build a new page with its own
 * header. They then start a task that reads the month from the local cache; if the cache has no
 * entry it falls back to a network query, and the parsed result is cached and turned into rows by
 * initView. The ViewSwitcher holds one or two pages: a new page goes in at index 1, and it is
 * switched in and the old page removed once rows or the no-data state are ready, which also clears
 * the loading flag. cal, query_list, show_view and loading are shared by the UI thread and these
 * tasks.
 */
package com.elnotro.koudai.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.baidu.mobstat.StatService;
import com.elnotro.koudai.KoudaiAction;
import com.elnotro.koudai.KoudaiApplication;
import com.elnotro.koudai.R;
import com.elnotro.koudai.Urls;
import com.elnotro.koudai.db.CacheDBUtils;
import com.elnotro.koudai.http.HttpUtils;
import com.elnotro.koudai.model.QueryBean;
import com.elnotro.koudai.model.Rank;
import com.elnotro.koudai.model.User;
import com.elnotro.koudai.parser.QueryParser;
import com.elnotro.koudai.task.GetRankTask;
import com.elnotro.koudai.task.GetSportLoveTask;
import com.elnotro.koudai.task.ReGetRankTask;
import com.elnotro.koudai.utils.DateUtil;
import com.elnotro.koudai.utils.SettingUtil;
import com.elnotro.view.date.DateWidgetDailog;
import com.elnotro.view.date.DateWidgetDailog.DateWidgetDailogBack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class QueryActivity extends BaseActivity implements OnClickListener,OnTouchListener,OnGestureListener{
	/**
	 * Bottom tab bar; layout2 is this screen's own tab, so it is only highlighted and gets no
	 * click listener.
	 */
	private RelativeLayout layout1,layout2,layout3,layout4;
	public static final int QUERY_CODE=103;
	/**
	 * Icon URLs already given an image view; initView empties it for every row, so duplicates are
	 * skipped only within one row.
	 */
	private List<String> shown_icon_urls;
	private TextView query_date_text;
	private TextView no_date_text;
	private RelativeLayout no_ports_message;
	private Button fresh;
	private View query_left;
	private View query_right;
	/**
	 * Month being shown; the arrows and flings move it by one month, and every cache key and
	 * request parameter is read from it.
	 */
	private Calendar cal;
	private RelativeLayout header_text_area;
	private TextView header_text;
	private TextView down_setting;
	/**
	 * Drop-down of rankings under the title; most taps elsewhere hide it.
	 */
	private LinearLayout rank_view;
	/**
	 * Page currently being filled; addHeader and initView append to whichever page was created
	 * last.
	 */
	private LinearLayout show_view;
	private ViewSwitcher viewSwitcher;
	/**
	 * Rows of the current month, replaced by each cache read or parse; the cache tasks assign it
	 * from their background threads.
	 */
	private List<QueryBean> query_list;
	private ScrollView scrollView;
	/**
	 * Set by a fling or a month arrow and cleared when the new page is swapped in, whether it has
	 * rows or not.
	 */
	private boolean loading = false;
	/**
	 * Fed every touch of the activity in dispatchTouchEvent, so flings are seen even when a child
	 * view handles the touch.
	 */
	private GestureDetector mGestureDetector;
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatService.onEvent(this, "search", "search", 1);
		// Created before setView and setData so the detector exists before any touch can be
		// dispatched.
		mGestureDetector=new GestureDetector(this);
		setView();
		setData();
	}
	 
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setView() {
		setContentView(R.layout.query_layout);
		viewSwitcher=(ViewSwitcher) findViewById(R.id.viewSwitcher);
		cal=Calendar.getInstance();
		layout1=(RelativeLayout)findViewById(R.id.layout1);
		layout2=(RelativeLayout)findViewById(R.id.layout2);
		layout3=(RelativeLayout)findViewById(R.id.layout3);
		layout4=(RelativeLayout)findViewById(R.id.layout4);
		no_ports_message=(RelativeLayout)findViewById(R.id.no_ports_message);
		no_date_text=(TextView) findViewById(R.id.no_date_text);
		scrollView=(ScrollView) findViewById(R.id.scrollView);
		header_text_area=(RelativeLayout)findViewById(R.id.header_text_area);
		header_text=(TextView)findViewById(R.id.header_text);
		down_setting=(TextView)findViewById(R.id.down_setting);
		rank_view=(LinearLayout)findViewById(R.id.rank);
		fresh=(Button)findViewById(R.id.fresh);
		fresh.setVisibility(View.VISIBLE);
		header_text.setText("赛事查询");
		down_setting.setVisibility(View.VISIBLE);
		layout1.setOnClickListener(this);
		layout2.setBackgroundResource(R.drawable.tab_select_bg);//设置默认的
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		header_text_area.setOnClickListener(this);
		fresh.setOnClickListener(this);
		// Replaced by the listener set a few lines below, since a view keeps only one touch
		// listener.
		scrollView.setOnTouchListener(this);
		scrollView.setLongClickable(true);
		
		setRankView();
		// Hides the rank drop-down on any touch in the list and returns false so scrolling and
		// clicks still proceed.
		scrollView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				rank_view.setVisibility(View.INVISIBLE);
				return false;
			}
		});
	}
	
	/**
	 * Rebuilds the drop-down: a first item that reloads this screen, then one item per rank with
	 * white one-pixel dividers between them. With three ranks the order is first item, line, rank
	 * 1, line, rank 2, line, rank 3.
	 */
	public void setRankView(){
		rank_view.removeAllViews();
		LinearLayout sport_serch=(LinearLayout)LayoutInflater.from(getApplicationContext()).inflate(R.layout.rank_textview_item, null);
		TextView rank_textview_item=(TextView)sport_serch.findViewById(R.id.rank_textview);
		rank_textview_item.setText("赛事查询");
		sport_serch.setBackgroundResource(R.drawable.rank_middle_wite_bg);
		rank_view.addView(sport_serch);
		// The divider under the first item is added only when at least one rank follows it.
		if (KoudaiApplication.ranks!=null&&KoudaiApplication.ranks.size()>0) {
			View line1=new View(this);
			line1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
			line1.setBackgroundColor(Color.WHITE);
			rank_view.addView(line1);
		}
		// The first item reloads the current month in place through setData.
		sport_serch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				rank_view.setVisibility(View.INVISIBLE);
				setData();
			}
		});
		for(int i=0;i<KoudaiApplication.ranks.size();i++){
			final Rank rank=KoudaiApplication.ranks.get(i);
			final LinearLayout view=(LinearLayout)LayoutInflater.from(getApplicationContext()).inflate(R.layout.rank_textview_item, null);
			TextView rank_textview_item1=(TextView)view.findViewById(R.id.rank_textview);
			rank_textview_item1.setText(rank.getName());
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					view.setBackgroundResource(R.drawable.rank_middle_wite_bg);
					rank_view.setVisibility(View.INVISIBLE);
					view.setBackgroundResource(R.drawable.rank_middle_bg);
					// Opens the ranking screen with the rank's id as "tid" and its name.
					Intent intent=new Intent(QueryActivity.this, RankActivity.class);
					intent.putExtra("tid", rank.getId());
					intent.putExtra("name", rank.getName());
					startActivity(intent);
				}
			});
			rank_view.addView(view);
			// No divider after the last rank.
			if(i!=KoudaiApplication.ranks.size()-1){
				View line=new View(this);
				line.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
				line.setBackgroundColor(Color.WHITE);
				rank_view.addView(line);
			}
		}
	}
	
	//设置数据
	private void setData(){
		// Builds a fresh page for the current month without any slide animation: an existing child
		// at index 0 is swapped for the new page, so the switcher keeps one child and initView
		// does not switch.
		show_view=new LinearLayout(getApplicationContext());
		show_view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		show_view.setOrientation(LinearLayout.VERTICAL);
		show_view.setBackgroundColor(Color.BLUE);
		if(viewSwitcher.getChildCount()==0){
			viewSwitcher.addView(show_view);
		}else{
			viewSwitcher.removeViewAt(0);
			viewSwitcher.addView(show_view);
		}
		shown_icon_urls=new ArrayList<String>();
		addHeader();
		// The global preference and rank lists are requested when empty, but the month load below
		// does not wait for them.
		if(KoudaiApplication.sport_love_list.size()==0){
			new GetSportLoveTask().execute();
		}
		if(KoudaiApplication.ranks.size()==0){
			new GetRankTask().execute();
		}
		// Cache first; GetCacheQueryInfoTask falls back to the network when the month has no
		// cached rows.
		new GetCacheQueryInfoTask().execute();	
	}
	
	//初始化上一月的数据
	private void setPreviousData() {
		// Builds the page for the month before; cal has already been moved back by the caller.
		show_view=new LinearLayout(getApplicationContext());
		show_view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		show_view.setOrientation(LinearLayout.VERTICAL);
		viewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.layout.right_in_left));
		viewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.layout.right_out_left));
		// Keeps at most two children so the new page can sit at index 1 behind the one on screen.
		if(viewSwitcher.getChildCount()==2){
			viewSwitcher.removeViewAt(0);
		}
		viewSwitcher.addView(show_view,1);
		shown_icon_urls=new ArrayList<String>();
		addHeader();
		if(KoudaiApplication.sport_love_list.size()==0){
			new GetSportLoveTask().execute();
		}
		if(KoudaiApplication.ranks.size()==0){
			new GetRankTask().execute();
		}
		// The page is shown only when TempSleepTask or SleepGetQueryInfoTask finishes and switches
		// to index 1.
		new TempSleepTask().execute();
	}
	
	private void setNextData() {
		// Same steps as setPreviousData, but with the animations for moving forward a month.
		show_view=new LinearLayout(getApplicationContext());
		show_view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		show_view.setOrientation(LinearLayout.VERTICAL);
		viewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.layout.right_in));
		viewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.layout.right_out));
		if(viewSwitcher.getChildCount()==2){
			viewSwitcher.removeViewAt(0);
		}
		viewSwitcher.addView(show_view,1);
		shown_icon_urls=new ArrayList<String>();
		addHeader();
		if(KoudaiApplication.sport_love_list.size()==0){
			new GetSportLoveTask().execute();
		}
		if(KoudaiApplication.ranks.size()==0){
			new GetRankTask().execute();
		}
		new TempSleepTask().execute();
	}
	
	private void initView() {
		// Adds one row per entry of query_list to show_view, each followed by a gray one-pixel
		// line, then switches in the page if it is waiting at index 1.
		for(int i=0;i<query_list.size();i++){
		    shown_icon_urls.clear();
			final QueryBean bean=query_list.get(i);
			final View myview=LayoutInflater.from(this).inflate(R.layout.query_show_item, null);
			final int row_position=i;
			// Per-row touch samples and tap records that let the click listener tell a tap from a
			// horizontal swipe.
			final List<Float> x_s=new ArrayList<Float>();
			final List<Boolean> is_click=new ArrayList<Boolean>();
			myview.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_DOWN){
						x_s.clear();
						x_s.add(event.getX());
					}else if(event.getAction()==MotionEvent.ACTION_MOVE){
						x_s.add(event.getX());
					}else if(event.getAction()==MotionEvent.ACTION_UP){
						x_s.add(event.getX());
						// The record needs both a start and an end sample; with fewer than two
						// samples none is added.
						if(x_s.size()>1){
							float distance_x=x_s.get(x_s.size()-1)-x_s.get(0);
							
							// Travel under 60 px either way counts as a tap: down at x=100 and up
							// at x=140 gives 40, a tap; up at x=200 gives 100, a swipe.
							if(distance_x<60&&distance_x>-60){
								is_click.add(true);
							}else{
								is_click.add(false);
							}
						}
					}
					
					// Returning false lets the click listener and the gesture detector still
					// receive the event.
					return false;
				}
			});
			
			myview.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Opens details only when the latest touch on this row was a tap, so a month
					// fling that starts on a row does not open it.
					if(is_click.size()>0&&is_click.get(is_click.size()-1)){
						rank_view.setVisibility(View.INVISIBLE);
						String date=bean.getDate();
						Intent intent=new Intent(QueryActivity.this, Query2Activity.class);
						intent.putExtra("position", row_position);
						intent.putExtra("back_date", date);
						// Copies this page's year, month and day into the application calendar
						// before starting the detail screen.
						application.getCal().set(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DATE));
						startActivity(intent);
					}
				}
			});
			
			// Even rows get the striped background; odd rows keep the layout's own.
			if(i%2==0){
				myview.setBackgroundResource(R.color.bg);
			}
			TextView query_time=(TextView) myview.findViewById(R.id.query_time);
			query_time.setText(DateUtil.getDate(bean.getDate()));
			TextView query_week=(TextView) myview.findViewById(R.id.query_week);
			query_week.setText(bean.getWeek());
			TextView num=(TextView) myview.findViewById(R.id.num);
			num.setText(bean.getChangci());
			ImageView show_image=(ImageView) myview.findViewById(R.id.show_image);
			ImageView show_image1=(ImageView) myview.findViewById(R.id.show_image1);
			ImageView show_image2=(ImageView) myview.findViewById(R.id.show_image2);
			ImageView show_image3=(ImageView) myview.findViewById(R.id.show_image3);
			ImageView show_image4=(ImageView) myview.findViewById(R.id.show_image4);
			LinearLayout total_iamge_layout=(LinearLayout) myview.findViewById(R.id.total_iamge_layout);
			
			int icon_count=0;
			// Only the first five distinct icon URLs get an image view. Later distinct ones still
			// advance icon_count but are not loaded.
			for(int j=0;j<bean.getInnerQueryBean().size();j++){
				// Any inner entry clears the icon area's background before icons are loaded.
				total_iamge_layout.setBackgroundResource(0);
				String url=bean.getInnerQueryBean().get(j).getUrl();
				if(!shown_icon_urls.contains(url)){
					shown_icon_urls.add(url);
					if(icon_count==0){
						new AsyncGetImageIconTask(show_image).execute(url);
					}
					if(icon_count==1){
						new AsyncGetImageIconTask(show_image1).execute(url);
					}
					if(icon_count==2){
						new AsyncGetImageIconTask(show_image2).execute(url);
					}
					if(icon_count==3){
						new AsyncGetImageIconTask(show_image3).execute(url);
					}
					if(icon_count==4){
						new AsyncGetImageIconTask(show_image4).execute(url);
					}
					icon_count++;
				}
			}
			
			show_view.addView(myview);
			
			View line=new View(this);
			line.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
			line.setBackgroundResource(R.color.gray_line);
			show_view.addView(line);
		}
		
		// Only a page added by setPreviousData or setNextData leaves two children; it is shown,
		// loading is cleared and the old page dropped, leaving one child at index 0.
		if(viewSwitcher.getChildCount()==2){
			viewSwitcher.showNext();
			loading=false;
			viewSwitcher.removeViewAt(0);
		}
		
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the title toggles the rank drop-down.
		case R.id.header_text_area:
			if(rank_view.getVisibility()==View.INVISIBLE){
				rank_view.setVisibility(View.VISIBLE);
			}else{
				rank_view.setVisibility(View.INVISIBLE);
			}
			break;
			
		case R.id.layout1:
			rank_view.setVisibility(View.INVISIBLE);
			Intent intent1=new Intent(this,NewBagActivity.class);
			startActivity(intent1);
			// Tab switches replace this screen by finishing it after starting the target.
			finish();
			break;
		case R.id.layout3:
			rank_view.setVisibility(View.INVISIBLE);
			// My bag opens only for a logged-in user; otherwise the login screen is pushed and
			// this screen stays.
			if(userLogined()){
				Intent intent3=new Intent(this,MyBagActivity.class);
				startActivity(intent3);
				finish();
			}else{
				startActivity(new Intent(this,LogintoMyGuessActivity.class));
			}
			break;
		case R.id.layout4:
			rank_view.setVisibility(View.INVISIBLE);
			Intent intent4=new Intent(this,SettingActivity.class);
			startActivity(intent4);
			finish();
			break;
		case R.id.fresh:
			rank_view.setVisibility(View.INVISIBLE);
			// Reloads the global rank list and refetches the current month from the network,
			// skipping the cache.
			new ReGetRankTask(this).execute();
			setFresh();
			break;
		case R.id.query_left_icon:
			rank_view.setVisibility(View.INVISIBLE);
			// The arrow buttons are ignored while a month is loading, as flings are, and leave the
			// application calendar unchanged. The month list is emptied before the new page is built.
			if(loading){
				break;
			}
			loading=true;
			cal.add(Calendar.MONTH, -1);
			StatService.onEvent(this, "month_select", "previous", 1);
			query_list=new ArrayList<QueryBean>();
			setPreviousData();
			break;
		// Mirror of the left arrow: moves cal one month forward and builds the next page.
		case R.id.query_right_icon:
			rank_view.setVisibility(View.INVISIBLE);
			if(loading){
				break;
			}
			loading=true;
			cal.add(Calendar.MONTH, 1);
			StatService.onEvent(this, "month_select", "next", 1);
			query_list=new ArrayList<QueryBean>();
			setNextData();
			break;
		}
	}
	
	//刷新按钮
	private void setFresh() {
		// Uses the network directly, so a refresh replaces cached rows for this month.
		new GetFreshQueryInfoTask().execute();
	}

	/**
	 * 点击日期控件时弹出日期选择对话框
	 * @param pickDate
	 */
	public void setDatePicker(final Activity context,View pickDate) {
		// Each header gets its own listener, so each page has its own dialog.
		pickDate.setOnClickListener(new OnClickListener() {
			// Created on the first tap and reused afterwards.
			DateWidgetDailog dailog=null;
			
			public void onClick(View v) {
				rank_view.setVisibility(View.INVISIBLE);
				if(dailog==null){
					dailog=new DateWidgetDailog(context, DateUtil.getDate());
					dailog.setBack(new DateWidgetDailogBack() {
						@Override
						public void back(String back_date) {
							// A picked date opens the single-day screen with that date as
							// "back_date".
							Intent intent=new Intent(QueryActivity.this, Query2DayActivity.class);
							intent.putExtra("back_date", back_date);
							startActivity(intent);
						}
					});		
				}
				dailog.setCanceledOnTouchOutside(true);
				dailog.show();
				
			}
		});
		
	}
	
	//按返回键时弹出退出确认
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{		
		// Back asks for confirmation instead of leaving; other keys go to the default handling.
		boolean returnValue = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{	
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.sure_exit);
            builder.setTitle(R.string.user_exit);
            // Confirming broadcasts the exit-all action and finishes this screen.
            builder.setPositiveButton(R.string.sure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	
                    	 Intent intent =new Intent();
 						 intent.setAction(KoudaiAction.ACTION_EXIT_ALL);
 						 sendBroadcast(intent);
 						 finish();
                    }
                });
            // A null listener just dismisses the dialog.
            builder.setNegativeButton(R.string.cancel, null);
            builder.create().show();
            // Returning true consumes the back key so the screen does not close before the user
            // answers.
            return true;
		}
		else
		{
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	
	//判断用户是否登陆.
	public boolean userLogined() {
		// Logged in means the application has a current user.
		User user=application.getCurrentLoginUser();
		return user!=null;
	}
	
	/**
	 * 加载异步加载图片的类
	 *
	 */
	class AsyncGetImageIconTask extends AsyncTask<String, String, Drawable>{
		private ImageView imageview;
		/**
		 * Holds the image view the drawable is set on.
		 */
		public AsyncGetImageIconTask(ImageView imageview){
			this.imageview=imageview;
		}
		protected Drawable doInBackground(String... params) {
			// Loading runs on the background thread through the application's shared loader.
			return application.asyncImageLoader.loadDrawable(params[0]);
		}

		@Override
		protected void onPostExecute(Drawable result) {
			// A failed load leaves the view's existing background in place.
			if(result!=null){
				imageview.setBackgroundDrawable(result);
			}
		}
		
	}
	
	/**
	 * Reads the current month from the local cache off the UI thread, then builds rows or falls
	 * back to GetQueryInfoTask.
	 */
	class GetCacheQueryInfoTask extends AsyncTask<String,String,String>{
		@Override
		protected String doInBackground(String... params) {
			// Calendar.MONTH is zero-based, so adding 1 gives 1 to 12. The cache is looked up by
			// the year and this month, so March 2024 gives "2024-3".
			query_list=CacheDBUtils.getQueryBeanList(db,cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1));
			return "";
		}
		@Override
		protected void onPostExecute(String result) {
			// A null or empty cache result both lead to the network request.
			if(query_list!=null&&query_list.size()>0){
				no_ports_message.setVisibility(View.INVISIBLE);
				initView();
				query_date_text.setText(DateUtil.getYearDate(cal));
			}else{
				new GetQueryInfoTask().execute();
			}
		}
	}
	
	/**
	 * Fetches the current month from the network, caches the parsed rows and builds the page; on
	 * failure it shows the no-data message and still switches pages so loading is cleared.
	 */
	class GetQueryInfoTask extends AsyncTask<String,String,String>{
		private List<NameValuePair> paramList;
		@Override
		protected void onPreExecute() {
			showProgress("查询中...");
			paramList=new ArrayList<NameValuePair>();
			// Integer addition runs before the string join, so month index 2 gives "3", not "21".
			BasicNameValuePair pair=new BasicNameValuePair("month", cal.get(Calendar.MONTH)+1+"");
			BasicNameValuePair years_pair=new BasicNameValuePair("year", cal.get(Calendar.YEAR)+"");
			// The ids parameter comes from the settings stored in the database.
			BasicNameValuePair ids_pair=new BasicNameValuePair("ids",SettingUtil.getIDS(db));
			paramList.add(pair);
			paramList.add(years_pair);
			paramList.add(ids_pair);
		}
		@Override
		protected String doInBackground(String... params) {
			return HttpUtils.getURIData(Urls.SPORT_QUERY,paramList);
		}
		@Override
		protected void onPostExecute(String result) {
			if(result!=null){
				query_list=QueryParser.getQueryBean(result,QueryActivity.this);
				if(query_list!=null){
					no_ports_message.setVisibility(View.INVISIBLE);
					hideProgress();
					// The insert task reads query_list and cal when it is created, so it caches
					// the month just parsed even if a later fling changes them.
					new InsertQueryBeanListTask().execute();
					initView();
				}else{
					// A reply that does not parse shows the message with the month number, for
					// example "3月" for month index 2.
					no_ports_message.setVisibility(View.VISIBLE);
					no_date_text.setText((cal.get(Calendar.MONTH)+1)+"月");
					hideProgress();
					if(viewSwitcher.getChildCount()==2){
						viewSwitcher.showNext();
						loading=false;
						viewSwitcher.removeViewAt(0);
					}
				}
			}else{
				// A null result is treated as a network error: the same message, plus a toast and
				// the header date.
				no_ports_message.setVisibility(View.VISIBLE);
				no_date_text.setText((cal.get(Calendar.MONTH)+1)+"月");
				hideProgress();
				if(viewSwitcher.getChildCount()==2){
					viewSwitcher.showNext();
					loading=false;
					viewSwitcher.removeViewAt(0);
				}
				Toast.makeText(QueryActivity.this,"网络异常！", Toast.LENGTH_SHORT).show();
				query_date_text.setText(DateUtil.getYearDate(cal));
			}
		}
	}
	
	class InsertQueryBeanListTask extends AsyncTask<String,String,String>{
		// Taken on the UI thread when the task is made, so a fling that follows cannot change them.
		private List<QueryBean> list=query_list;
		private String month=cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1);
		@Override
		protected String doInBackground(String... params) {
			CacheDBUtils.insertQueryBeanList(list, db, month);
			return null;
		}
	}
	
	/**
	 * Same request as GetQueryInfoTask but rebuilds the current page in place: the page is
	 * emptied, a new header added, the rows built and the list scrolled to the top.
	 */
	class GetFreshQueryInfoTask extends AsyncTask<String,String,String>{
		private List<NameValuePair> paramList;
		@Override
		protected void onPreExecute() {
			showProgress("查询中...");
			paramList=new ArrayList<NameValuePair>();
			BasicNameValuePair pair=new BasicNameValuePair("month", cal.get(Calendar.MONTH)+1+"");
			BasicNameValuePair years_pair=new BasicNameValuePair("year", cal.get(Calendar.YEAR)+"");
			BasicNameValuePair ids_pair=new BasicNameValuePair("ids",SettingUtil.getIDS(db));
			paramList.add(pair);
			paramList.add(years_pair);
			paramList.add(ids_pair);
		}
		@Override
		protected String doInBackground(String... params) {
			return HttpUtils.getURIData(Urls.SPORT_QUERY,paramList);
		}
		@Override
		protected void onPostExecute(String result) {
			if(result!=null){
				query_list=QueryParser.getQueryBean(result,QueryActivity.this);
				if(query_list!=null){
					no_ports_message.setVisibility(View.INVISIBLE);
					show_view.removeAllViews();
					addHeader();
					hideProgress();
					new InsertQueryBeanListTask().execute();
					initView();
					scrollView.scrollTo(0, 0);
				}else{
					no_ports_message.setVisibility(View.VISIBLE);
					no_date_text.setText((cal.get(Calendar.MONTH)+1)+"月");
					hideProgress();
					if(viewSwitcher.getChildCount()==2){
						viewSwitcher.showNext();
						loading=false;
						viewSwitcher.removeViewAt(0);
					}
				}
			}else{
				// On a network error the current page is left as it was.
				hideProgress();
				Toast.makeText(QueryActivity.this,"网络异常！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Network load used after a page turn; it differs from GetQueryInfoTask in where it writes the
	 * cache and in its error branch.
	 */
	class SleepGetQueryInfoTask extends AsyncTask<String,String,String>{
		private List<NameValuePair> paramList;
		@Override
		protected void onPreExecute() {
			showProgress("查询中...");
			paramList=new ArrayList<NameValuePair>();
			BasicNameValuePair pair=new BasicNameValuePair("month", cal.get(Calendar.MONTH)+1+"");
			BasicNameValuePair years_pair=new BasicNameValuePair("year", cal.get(Calendar.YEAR)+"");
			BasicNameValuePair ids_pair=new BasicNameValuePair("ids",SettingUtil.getIDS(db));
			paramList.add(pair);
			paramList.add(years_pair);
			paramList.add(ids_pair);
		}
		@Override
		protected String doInBackground(String... params) {
			return HttpUtils.getURIData(Urls.SPORT_QUERY,paramList);
		}
		@Override
		protected void onPostExecute(String result) {
			if(result!=null){
				query_list=QueryParser.getQueryBean(result,QueryActivity.this);
				if(query_list!=null){
					no_ports_message.setVisibility(View.INVISIBLE);
					hideProgress();
					// Writes the cache here, on the UI thread, before the rows are built.
					CacheDBUtils.insertQueryBeanList(query_list, db, cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1));
					initView();
				}else{
					no_ports_message.setVisibility(View.VISIBLE);
					no_date_text.setText((cal.get(Calendar.MONTH)+1)+"月");
					hideProgress();
					if(viewSwitcher.getChildCount()==2){
						viewSwitcher.showNext();
						loading=false;
						viewSwitcher.removeViewAt(0);
					}
				}
			}else{
				hideProgress();
				// On a network error the waiting page is still switched in so loading is cleared
				// and the next fling is accepted.
				if(viewSwitcher.getChildCount()==2){
					viewSwitcher.showNext();
					loading=false;
					viewSwitcher.removeViewAt(0);
				}
				Toast.makeText(QueryActivity.this,"网络异常！", Toast.LENGTH_SHORT).show();
				query_date_text.setText(DateUtil.getYearDate(cal));
			}
		}
	}
	
	/**
	 * Cache read used after a page turn, before any network request.
	 */
	class TempSleepTask extends AsyncTask<String,String,String>{
		@Override
		protected String doInBackground(String... params) {
			query_list=CacheDBUtils.getQueryBeanList(db,cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1));
			// Only a null cache result pauses for 500 ms; an empty list returns at once.
			if(query_list==null){
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Non-empty cached rows are shown; otherwise SleepGetQueryInfoTask makes the network
			// request.
			if(query_list!=null&&query_list.size()>0){
				no_ports_message.setVisibility(View.INVISIBLE);
				initView();
				query_date_text.setText(DateUtil.getYearDate(cal));
			}else{
				new SleepGetQueryInfoTask().execute();
			}
		}
	}
	
	/**
	 * Converts dp to pixels rounding to the nearest pixel: 10 dp at density 1.5 gives 15 + 0.5 =
	 * 15.5, cast to 15.
	 */
	public static int dip2px(Context context,float dpValue){
		final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue*scale+0.5f);
	}
	
	public void showMessage(String message){
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	// 触摸事件传给手势
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		// The detector's result is ignored, so normal dispatch to children always follows.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
    }

	/**
	 * A fling needs over 150 px of horizontal travel and over 80 px/s horizontal speed.
	 */
	private final static int FLING_MIN_DISTANCE = 150;
	private final static int FLING_MIN_VELOCITY = 80;

	public boolean onDown(MotionEvent e) {
		
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		// Fling left means next month. Example: start x=400, end x=200 gives 200 > 150; with 50 px
		// of vertical travel and speed -900 it passes every test. Flings during a load are
		// ignored.
		if (!loading&&e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY&&Math.abs(e1.getX()-e2.getX())>Math.abs(e1.getY()-e2.getY())) {
			loading=true;
			// Fling left
			rank_view.setVisibility(View.INVISIBLE);
			cal.add(Calendar.MONTH, 1);
			StatService.onEvent(this, "month_select", "next", 1);
			query_list=new ArrayList<QueryBean>();
			// Unlike the arrows, a fling also copies the new month into the application calendar.
			application.getCal().set(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DATE));
			setNextData();
			// The new page starts at the top.
			scrollView.scrollTo(0, 0);
		}
		else if (!loading&&e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY&&Math.abs(e1.getX()-e2.getX())>Math.abs(e1.getY()-e2.getY())) {
			// Fling right
			loading=true;
			rank_view.setVisibility(View.INVISIBLE);
			cal.add(Calendar.MONTH, -1);
			StatService.onEvent(this, "month_select", "previous", 1);
			query_list=new ArrayList<QueryBean>();
			application.getCal().set(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DATE));
			setPreviousData();
			scrollView.scrollTo(0, 0);
		}
		// Returning false leaves the event unconsumed.
		return false;
	}

	public void onLongPress(MotionEvent e) {
		
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		return false;
	}

	public void onShowPress(MotionEvent e) {
		
		
	}

	public boolean onSingleTapUp(MotionEvent e) {
		
		return false;
	}

	public boolean onTouch(View v, MotionEvent event) {
		
		// Returns whatever the detector reports for the event.
		return mGestureDetector.onTouchEvent(event);
	}
	
	//添加header
	private void addHeader() {
		// Each page gets its own header; query_left, query_right and query_date_text then point at
		// the newest header, whose text tasks later update.
		View view_header=LayoutInflater.from(this).inflate(R.layout.query_show_item_header, null);
		View pickDate=view_header.findViewById(R.id.query_date);
		setDatePicker(this, pickDate);
		query_left=view_header.findViewById(R.id.query_left_icon);
		query_right=view_header.findViewById(R.id.query_right_icon);
		query_left.setOnClickListener(this);
		query_right.setOnClickListener(this);
		query_date_text=(TextView) view_header.findViewById(R.id.query_date_text);
		query_date_text.setText(DateUtil.getYearDate(cal));
		show_view.addView(view_header);
	}
}
