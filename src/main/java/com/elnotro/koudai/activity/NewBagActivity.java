/*
 * Home screen activity: it shows today's date and a swipeable pager of featured matches, and below
 * it a grid that shows sports categories, news, or videos depending on a three-choice radio group.
 * Each data set is fetched over HTTP by its own AsyncTask, which shows progress, parses the
 * response on the UI thread, then swaps the grid's adapter and column count. Pager pages use one
 * of two layouts depending on each item's type, and each page opens a vote screen with the item's
 * fields as extras. Dots under the pager follow the current page through currentIndex. Video
 * downloads share state through the "videoInfo" preferences, where video_url records the video the
 * download service was last started for.
 */
package com.elnotro.koudai.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnotro.koudai.KoudaiAction;
import com.elnotro.koudai.R;
import com.elnotro.koudai.Urls;
import com.elnotro.koudai.guard.ViewPagerAdapter;
import com.elnotro.koudai.http.HttpUtils;
import com.elnotro.koudai.model.News;
import com.elnotro.koudai.model.Player;
import com.elnotro.koudai.model.SportClassic;
import com.elnotro.koudai.model.SportToday;
import com.elnotro.koudai.model.User;
import com.elnotro.koudai.model.Vedio;
import com.elnotro.koudai.parser.NewsParser;
import com.elnotro.koudai.parser.SportParser;
import com.elnotro.koudai.parser.VedioParser;
import com.elnotro.koudai.playonline.VideoPlayerActivity;
import com.elnotro.koudai.service.Dao;
import com.elnotro.koudai.service.DownLoadVideoService;
import com.elnotro.koudai.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click, page-change and item-click listener, so the tabs, the refresh
 * button and the pager dots all go through one onClick switched on view id.
 */
public class NewBagActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener,
		AdapterView.OnItemClickListener {
	private RadioButton oneSport;
	private String date;
	private String week;
	public static final int MYGUESS_CODE = 105;
	private TextView header_text, date_textview;
	private TextView week_textview;
	private RadioGroup newBagThree;
	private RelativeLayout layout1;
	private RelativeLayout layout2;
	private RelativeLayout layout3;
	private RelativeLayout layout4;
	private GridView threeViews;
	/**
	 * Each list is replaced by its parser's result when its task finishes, so it can become null;
	 * each adapter keeps the list it was built with.
	 */
	private List<News> news_list = new ArrayList<News>();
	private List<SportClassic> sport_list = new ArrayList<SportClassic>();
	private List<Vedio> vedio_list = new ArrayList<Vedio>();

	private NewsAdapter newsAdapter;
	private SportAdapter sportAdapter;
	private VedioAdapter vedioAdapter;
	private RelativeLayout no_ports_message;
	private Button fresh;
	private SharedPreferences share;
	/**
	 * ViewPager控件
	 */
	private ViewPager vp;
	/**
	 * viewpager适配器
	 */
	private ViewPagerAdapter vpAdapter;
	/**
	 * ViewPager要用到的view
	 */
	private List<View> views;
	/**
	 * 底部小点的图片
	 */
	private ImageView[] dots;

	/**
	 * 记录当前选中位置
	 */
	private int currentIndex;
	/**
	 * Last position reported by onPageScrolled; it stays -1 until the pager first scrolls.
	 */
	private int lastValue = -1;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This preferences file holds video_url and video_name for the current download; the
		// editor is made once here and reused by the download click handlers.
		share = getSharedPreferences("videoInfo", Context.MODE_PRIVATE);
		editor = share.edit();
		// setView must run first, because setData writes into the views that setView looks up.
		setView();
		setData();

	}

	private void setView() {
		setContentView(R.layout.newbag_layout);
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout3 = (RelativeLayout) findViewById(R.id.layout3);
		layout4 = (RelativeLayout) findViewById(R.id.layout4);
		no_ports_message = (RelativeLayout) findViewById(R.id.no_ports_message);
		fresh = (Button) findViewById(R.id.index_fresh);
		threeViews = (GridView) findViewById(R.id.three_views);
		
		newBagThree = (RadioGroup) findViewById(R.id.new_bag_three);
		oneSport = (RadioButton) findViewById(R.id.one_sport);
		newBagThree.setOnCheckedChangeListener(threeGroup);
		header_text = (TextView) findViewById(R.id.header_text);
		date_textview = (TextView) findViewById(R.id.date_textview);
		week_textview = (TextView) findViewById(R.id.week_textview);
		fresh.setOnClickListener(this);
		// The first tab is marked as the current screen; it gets no click listener, so tapping it
		// does nothing.
		layout1.setBackgroundResource(R.drawable.tab_select_bg);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		threeViews.setOnItemClickListener(this);
	}

	private void setData() {
		// Re-selecting the sports choice means a refresh from the news or video grid returns the
		// radio group to sports, matching the sports grid that setData loads.
		oneSport.setChecked(true);
		header_text.setText("口袋体育");
		date = DateUtil.getDate();
		week = DateUtil.getWeek();
		date_textview.setText(date);
		week_textview.setText(week);
		// The pager and the grid load in two independent tasks, and each shows and hides the
		// progress indicator itself.
		new GetViewPagerTask().execute();
		new GetSportsTask().execute();
	}

	/**
	 * 初始化底部小点
	 */
	private void initDots() {
		// The container must hold at least ten ImageView children. Each dot stores its index as a
		// tag so that onClick's default branch can map a tapped dot to a page. This runs after
		// every pager rebuild and resets the selection to page 0.
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);

		dots = new ImageView[10];

		// 循环取得小点图片
		for (int i = 0; i < 10; i++) {
			dots[i] = (ImageView) ll.getChildAt(i);
			dots[i].setEnabled(true);
			dots[i].setOnClickListener(this);
			dots[i].setTag(i);// 设置位置tag，方便取出与当前位置对应
		}

		currentIndex = 0;
		// A disabled dot marks the selected page, and every other dot stays enabled.
		dots[currentIndex].setEnabled(false);// 设置为选中状态
	}

	/**
	 * 设置当前的引导页
	 */
	private void setCurView(int position) {
		// Only positions 0 to 9 are accepted, one per dot. For example, tag 4 moves the pager to
		// page 4, while -1 or 10 is ignored.
		if (position < 0 || position >= 10) {
			return;
		}

		vp.setCurrentItem(position);
	}

	/**
	 * 设置当前引导小点的选中
	 */
	private void setCurDot(int positon) {
		// Moves the selected look from the old dot to the new one. For example, with currentIndex
		// 2 and position 5, dot 5 is disabled, dot 2 is re-enabled, and currentIndex becomes 5.
		// Out-of-range or unchanged positions return early.
		if (positon < 0 || positon > 9 || currentIndex == positon) {
			return;
		}
		dots[positon].setEnabled(false);
		dots[currentIndex].setEnabled(true);

		currentIndex = positon;
	}

	/**
	 * Each choice starts a new fetch, and the grid only changes when that fetch returns, so the
	 * old content stays visible until then.
	 */
	private RadioGroup.OnCheckedChangeListener threeGroup = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkID) {
			switch (checkID) {
			case R.id.one_sport:
				new GetSportsTask().execute();
				break;
			case R.id.two_news:
				new GetNewsTask().execute();
				break;
			case R.id.three_video:
				new GetViedoTask().execute();
				break;
			}

		}
	};

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Records the page position from the latest scroll callback.
		lastValue = position;
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the dot row in step when the user swipes to a page.
		setCurDot(position);
	}

	/**
	 * The user counts as logged in only when the application holds a non-null current user.
	 */
	public boolean userLogined() {
		User user = application.getCurrentLoginUser();

		if (user != null) {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Tabs 2 and 4 finish this activity after starting their target, so the target replaces
		// the home screen in the back stack.
		case R.id.layout2:
			intent = new Intent(this, QueryActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.layout3:
			if (userLogined()) {
				intent = new Intent(this, MyBagActivity.class);
				startActivity(intent);
				finish();
			} else {
				// A logged-out user gets the login screen without finishing this one, so pressing
				// back returns here.
				startActivity(new Intent(NewBagActivity.this,
						LogintoMyGuessActivity.class));
			}

			break;
		case R.id.layout4:
			intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.index_fresh:
			// Refresh re-runs setData, which reloads the date, the week, the pager and the sports
			// grid.
			setData();
			break;
		default:
			// Only the dots reach this branch, as they are the only other views given this
			// listener, and each carries an Integer tag. The dot is then set from the pager's
			// actual current item, so a tag outside 0 to 9 leaves both the pager and the dots
			// unchanged.
			int position = (Integer) v.getTag();
			setCurView(position);
			setCurDot(vp.getCurrentItem());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here. The exit broadcast and finish happen only on
		// confirmation, and the negative button just closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.sure_exit);
			builder.setTitle(R.string.user_exit);
			builder.setPositiveButton(R.string.sure,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
							Intent intent = new Intent();
							intent.setAction(KoudaiAction.ACTION_EXIT_ALL);
							sendBroadcast(intent);
							finish();
						}
					});
			builder.setNegativeButton(R.string.cancel, null);
			builder.create().show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds one pager page for each parsed featured item and then rebinds the pager and the dots.
	 */
	class GetViewPagerTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			showProgress("数据获取中...");
		}

		@Override
		protected String doInBackground(String... uri) {
			// A null result means the request failed, and onPostExecute then shows a network-error
			// toast.
			return HttpUtils.getURIData(Urls.VIEWPAGER, null);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {

				List<SportToday> list = SportParser.getPagerSport(result);
				// If parsing returns null, the previous pager and dots are left as they were.
				if (list != null) {
					views = new ArrayList<View>();
					LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					LayoutInflater mInflater;
					for (int i = 0; i < list.size(); i++) {
						View view = null;
						final SportToday info = list.get(i);
						// Items whose type equals this literal get the two-team layout, and any
						// other type, including null, gets the multi-entrant layout.
						if ("对抗".equals(info.getType())) {
							mInflater = LayoutInflater.from(application);
							view = mInflater.inflate(R.layout.sport_page_item,
									null);
							List<Player> players = info.getPlayer();

							TextView text_cate = (TextView) view
									.findViewById(R.id.text_cate);
							TextView text_name = (TextView) view
									.findViewById(R.id.text_name);
							TextView text_date = (TextView) view
									.findViewById(R.id.text_date);
							TextView text_time = (TextView) view
									.findViewById(R.id.text_time);
							TextView team1_name = (TextView) view
									.findViewById(R.id.team1_name);
							TextView team2_name = (TextView) view
									.findViewById(R.id.team2_name);
							ImageView info_icon = (ImageView) view
									.findViewById(R.id.info_icon);
							ImageView team1_icon = (ImageView) view
									.findViewById(R.id.team1_icon);
							ImageView team2_icon = (ImageView) view
									.findViewById(R.id.team2_icon);
							text_cate.setText(info.getC_pri_name());
							text_name.setText(info.getC_name());
							text_date.setText(info.getStart_date());
							text_time.setText(info.getStart_time());
							// Icons load in separate tasks that write into this page's views
							// whenever they finish, possibly after the page is already showing.
							new GetSportImage(info_icon).execute(info.getUrl());
							// The player list may hold fewer than two entries. With only one
							// player, the second team's name and icon keep their layout defaults.
							if (players.size() > 0) {
								team1_name.setText(players.get(0).getTeamname());
								new GetTeamOne(team1_icon)
										.execute(players.get(0).getIcon_url());
							}
							if (players.size() > 1) {
								team2_name.setText(players.get(1).getTeamname());
								new GetTeamTwo(team2_icon)
										.execute(players.get(1).getIcon_url());
							}

							// The final info is captured per iteration, so each page opens its own
							// match.
							view.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											NewBagActivity.this,
											SportVoteActivity.class);
									// Both layouts send the same extra keys, and only the target
									// activity differs.
									intent.putExtra("mid", info.getId());
									intent.putExtra("name", info.getC_name());
									intent.putExtra("realname", info.getName());
									intent.putExtra("status", info.getStatus());
									intent.putExtra("date",
											info.getStart_date());
									intent.putExtra("time",
											info.getStart_time());
									intent.putExtra("channel",
											info.getChannel());
									intent.putExtra("cate",
											info.getC_pri_name());
									startActivity(intent);
								}
							});
						} else {
							mInflater = LayoutInflater.from(application);
							view = mInflater.inflate(
									R.layout.sport_page_item_many, null);
							TextView text_cate = (TextView) view
									.findViewById(R.id.text_cate);
							TextView text_name = (TextView) view
									.findViewById(R.id.text_name);
							TextView text_date = (TextView) view
									.findViewById(R.id.many_text_date);
							TextView text_time = (TextView) view
									.findViewById(R.id.many_text_time);
							ImageView info_icon = (ImageView) view
									.findViewById(R.id.info_icon);
							ImageView info_icon2 = (ImageView) view
									.findViewById(R.id.info_icon2);

							TextView count = (TextView) view
									.findViewById(R.id.count);
							// Unlike GetSportImage, this task sets the image source rather than
							// the background. The second icon comes from a separate URL field.
							new GetSportManyImage(info_icon).execute(info
									.getUrl());
							new GetSportManyImage(info_icon2).execute(info
									.getP_url());
							text_cate.setText(info.getC_pri_name());
							text_name.setText(info.getC_name());

							// The count is put into the sport_num format string, and the result is
							// parsed as HTML so that markup in that string styles the number.
							count.setText(Html.fromHtml(String.format(getString(R.string.sport_num),
									info.getCount())));
							text_date.setText(info.getStart_date());
							text_time.setText(info.getStart_time());

							view.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											NewBagActivity.this,
											SportMoreVoteActivity.class);
									intent.putExtra("mid", info.getId());
									intent.putExtra("name", info.getC_name());
									intent.putExtra("realname", info.getName());
									intent.putExtra("status", info.getStatus());
									intent.putExtra("date",
											info.getStart_date());
									intent.putExtra("time",
											info.getStart_time());
									intent.putExtra("channel",
											info.getChannel());
									intent.putExtra("cate",
											info.getC_pri_name());
									startActivity(intent);
								}
							});
						}
						view.setLayoutParams(mParams);
						views.add(view);
					}

					// Every successful load creates a new adapter, re-registers this activity as
					// the page listener, and resets the dots to page 0.
					vp = (ViewPager) findViewById(R.id.recommend_sport);
					// 初始化adapter
					vpAdapter = new ViewPagerAdapter(views);
					vp.setAdapter(vpAdapter);
					// 绑定回调
					vp.setOnPageChangeListener(NewBagActivity.this);

					initDots();
				}

			} else {
				Toast.makeText(NewBagActivity.this, "网络异常！",
						Toast.LENGTH_SHORT).show();
			}
			hideProgress();
		}
	}

	class GetSportImage extends AsyncTask<String, String, Drawable> {
		ImageView info_icon;

		public GetSportImage(ImageView info_icon) {
			this.info_icon = info_icon;
		}

		@Override
		protected Drawable doInBackground(String... imageUrl) {
			// Only the first argument is used, and callers pass exactly one URL.
			return application.asyncImageLoader
					.loadSportDrawable(imageUrl[0]);
		}

		@Override
		protected void onPostExecute(Drawable result) {
			// On a null drawable the view keeps what it already shows.
			if (result != null && info_icon != null) {
				info_icon.setBackgroundDrawable(result);
			}
		}
	}

	class GetSportManyImage extends AsyncTask<String, String, Drawable> {
		ImageView info_icon;

		public GetSportManyImage(ImageView info_icon) {
			this.info_icon = info_icon;
		}

		@Override
		protected Drawable doInBackground(String... imageUrl) {
			return application.asyncImageLoader
					.loadSportDrawable(imageUrl[0]);
		}

		@Override
		protected void onPostExecute(Drawable result) {
			if (result != null && info_icon != null) {
				info_icon.setImageDrawable(result);
			}
		}
	}

	/**
	 * show team1 icon
	 */
	class GetTeamOne extends AsyncTask<String, String, Drawable> {
		/**
		 * This task uses loadDrawable rather than loadSportDrawable and sets the team icon's
		 * background.
		 */
		ImageView team1_icon;

		public GetTeamOne(ImageView team1_icon) {
			this.team1_icon = team1_icon;
		}

		@Override
		protected Drawable doInBackground(String... imageUrl) {
			return application.asyncImageLoader
					.loadDrawable(imageUrl[0]);
		}

		@Override
		protected void onPostExecute(Drawable result) {
			if (result != null && team1_icon != null) {
				team1_icon.setBackgroundDrawable(result);
			}
		}
	}

	/**
	 * show team2 icon
	 */
	class GetTeamTwo extends AsyncTask<String, String, Drawable> {
		/**
		 * This is the same as GetTeamOne but for the second player's icon.
		 */
		ImageView team2_icon;

		public GetTeamTwo(ImageView team2_icon) {
			this.team2_icon = team2_icon;
		}

		@Override
		protected Drawable doInBackground(String... imageUrl) {
			return application.asyncImageLoader
					.loadDrawable(imageUrl[0]);
		}

		@Override
		protected void onPostExecute(Drawable result) {
			if (result != null && team2_icon != null) {
				team2_icon.setBackgroundDrawable(result);
			}
		}
	}

	class GetNewsTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			showProgress("数据获取中...");
		}

		@Override
		protected String doInBackground(String... uri) {
			// The fetch works like the sports and video tasks and differs only in URL, parser and
			// grid layout.
			return HttpUtils.getURIData(Urls.GETNEWS, null);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {

				news_list = NewsParser.getNews(result);

				// A null parse result shows the no-data panel and leaves the grid's current
				// adapter in place.
				if (news_list == null) {
					no_ports_message.setVisibility(View.VISIBLE);
				} else {
					no_ports_message.setVisibility(View.GONE);
					// News is shown as a single-column list in the same grid.
					threeViews.setNumColumns(1);
					newsAdapter = new NewsAdapter(news_list);
					threeViews.setAdapter(newsAdapter);
				}
			} else {
				Toast.makeText(NewBagActivity.this, "网络异常！",
						Toast.LENGTH_SHORT).show();
			}
			hideProgress();
		}
	}

	class GetSportsTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {

			showProgress("数据获取中...");
		}

		@Override
		protected String doInBackground(String... uri) {
			return HttpUtils.getURIData(Urls.GETSPORT, null);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {

				sport_list = SportParser.getSport(result);
				// This logs the parsed count, or 0 when the parser returned null.
				Log.w("-----", (sport_list == null ? 0 : sport_list.size()) + "");

				if (sport_list == null) {
					no_ports_message.setVisibility(View.VISIBLE);
				} else {
					no_ports_message.setVisibility(View.GONE);
					// Sports categories are shown three per row.
					threeViews.setNumColumns(3);
					sportAdapter = new SportAdapter(sport_list);
					threeViews.setAdapter(sportAdapter);
				}
			} else {
				Toast.makeText(NewBagActivity.this, "网络异常！",
						Toast.LENGTH_SHORT).show();
			}
			hideProgress();

		}
	}

	class GetViedoTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {

			showProgress("数据获取中...");
		}

		@Override
		protected String doInBackground(String... uri) {
			return HttpUtils.getURIData(Urls.VEDIOLISTS, null);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {

				vedio_list = VedioParser.getVedio(result);
				Log.w("-----", (vedio_list == null ? 0 : vedio_list.size()) + "");

				if (vedio_list == null) {
					no_ports_message.setVisibility(View.VISIBLE);
				} else {
					no_ports_message.setVisibility(View.GONE);
					// Videos are shown two per row.
					threeViews.setNumColumns(2);
					vedioAdapter = new VedioAdapter(vedio_list);
					threeViews.setAdapter(vedioAdapter);
				}
			} else {
				Toast.makeText(NewBagActivity.this, "网络异常！",
						Toast.LENGTH_SHORT).show();
			}
			hideProgress();
		}
	}

	/**
	 * Row taps are handled by click listeners set on each row view inside the adapters, not here.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	class NewsAdapter extends BaseAdapter {
		private List<News> list;

		public NewsAdapter(List<News> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// Each adapter reads size and items straight from the list it was given.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = LayoutInflater.from(NewBagActivity.this);

			// Each call inflates a new row and attaches a listener bound to that row's item.
			View view = mInflater.inflate(R.layout.news_item, null);
			final News item = list.get(position);
			TextView title = (TextView) view.findViewById(R.id.news_title);
			TextView time = (TextView) view.findViewById(R.id.news_time);
			title.setText(item.getTitle());
			// ":00" is appended to the stored time text. For example, "20:30" is shown as
			// "20:30:00".
			time.setText(item.getTime() + ":00");
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(NewBagActivity.this,
							NewsDetailActivity.class);
					intent.putExtra("id", item.getId());
					startActivity(intent);

				}
			});
			return view;
		}

	}

	class SportAdapter extends BaseAdapter {
		private List<SportClassic> list;

		public SportAdapter(List<SportClassic> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = LayoutInflater.from(NewBagActivity.this);

			View view = mInflater.inflate(R.layout.sport_item, null);
			final SportClassic item = list.get(position);
			TextView num = (TextView) view.findViewById(R.id.sport_item_num);
			TextView sport = (TextView) view.findViewById(R.id.sport_item_name);
			sport.setText(item.getTitle());

			String numStr = item.getMatch_count();

			num.setText(numStr);

			// 有比赛数量时才显示数量标记
			if (numStr != null && !"".equals(numStr) && !"0".equals(numStr)) {
				num.setVisibility(View.VISIBLE);
				sport.setBackgroundResource(R.drawable.bottom2);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				Intent intent = new Intent(NewBagActivity.this, NewQuery2Activity.class);
				// The date passed is the one setData took from DateUtil.
				intent.putExtra("back_date", date);
				intent.putExtra("ids", item.getId());
				startActivity(intent);
				}
				});
			return view;
		}
	}

	class VedioAdapter extends BaseAdapter {
		private List<Vedio> list;

		public VedioAdapter(List<Vedio> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = LayoutInflater.from(NewBagActivity.this);

			View view = mInflater.inflate(R.layout.video_item, null);
			final Vedio vedio = list.get(position);

			TextView name = (TextView) view.findViewById(R.id.vedio_list_item);
			name.setText(vedio.getName());

			ImageView viewPlay = (ImageView) view.findViewById(R.id.vedio_play);
			// Play hands the video's URL and name to the player screen.
			viewPlay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(NewBagActivity.this,
							VideoPlayerActivity.class);

					intent.putExtra("url", vedio.getVideo_url());
					intent.putExtra("video_name_vote", vedio.getName());
					startActivity(intent);
				}
			});

			ImageView viewDownLoad = (ImageView) view
					.findViewById(R.id.vedio_download);
			viewDownLoad.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final Dao dao = new Dao(NewBagActivity.this);
					// A null stored URL means no download is recorded. The service is then
					// stopped, the new video is recorded, and the service is started again.
					final String url = share.getString("video_url", null);
					if (url == null) {
						Intent service = new Intent(NewBagActivity.this,
								DownLoadVideoService.class);

						// Stopping first means the start that follows begins a new run of the
						// service rather than reaching one that is already running.
						stopService(service);

						editor.putString("video_url", vedio.getVideo_url());
						editor.putString("video_name", vedio.getName());
						// commit writes synchronously, so the new URL and name are stored before
						// the service is started.
						editor.commit();

						startService(service);
					} else if (url.equals(vedio.getVideo_url())) {
						Toast.makeText(NewBagActivity.this, "已经在下载中，请去下载管理查看！",
								Toast.LENGTH_SHORT).show();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								NewBagActivity.this);
						builder.setMessage("是否取消当前任务下载" + vedio.getName());
						builder.setTitle(R.string.user_exit);
						builder.setPositiveButton(R.string.sure,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {

										// The old URL captured at click time is removed from the
										// Dao before the new video replaces it in preferences and
										// the service restarts.
										dao.delete(url);
										Intent service = new Intent(
												NewBagActivity.this,
												DownLoadVideoService.class);

										stopService(service);

										editor.putString("video_url",
												vedio.getVideo_url());
										editor.putString("video_name",
												vedio.getName());
										editor.commit();

										startService(service);

									}
								});
						builder.setNegativeButton(R.string.cancel, null);
						builder.create().show();

					}
				}
			});

			return view;
		}
	}
}
