/*
 * Shows today's sports events on the home screen. onCreate builds the tab views, fills in the
 * date, starts loading events and, for a logged-in user, gold info. It also schedules a one-shot
 * timer that after 5 seconds tells the handler to slide the index image away. GetSportTask fetches
 * events for the saved ids, parses them into indexBeans and has initView draw one header per group
 * and one clickable row per event, coloured by status. After events load, a logged-in user's
 * messages are fetched, rotated through the banner every 5 seconds by the runnable, and then
 * deleted on the server by DelMessageTask.
 */
package com.elnotro.koudai.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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

import com.baidu.mobstat.StatService;
import com.elnotro.koudai.KoudaiAction;
import com.elnotro.koudai.KoudaiApplication;
import com.elnotro.koudai.R;
import com.elnotro.koudai.Urls;
import com.elnotro.koudai.http.HttpUtils;
import com.elnotro.koudai.model.IndexInfo;
import com.elnotro.koudai.model.Message;
import com.elnotro.koudai.model.Player;
import com.elnotro.koudai.model.SportToday;
import com.elnotro.koudai.model.User;
import com.elnotro.koudai.parser.IndexSportParser;
import com.elnotro.koudai.task.GetGoldInfoTask;
import com.elnotro.koudai.task.GetSportLoveTask;
import com.elnotro.koudai.utils.DateUtil;
import com.elnotro.koudai.utils.SettingUtil;
import com.elnotro.koudai.utils.UnicodetoUTF8;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class IndexActivity extends BaseActivity implements View.OnClickListener {
	public static final int INDEX_CODE = 0x065;

	private ScrollView mainView;// 主界面
	private List<IndexInfo> indexBeans;// 首页赛事集合
	private RelativeLayout layout1;// 首页按钮
	private RelativeLayout layout2;// 查询按钮
	private RelativeLayout layout3;// 我的竞猜按钮
	private RelativeLayout layout4;// 设置按钮
	private Button fresh;// 刷新
	private RelativeLayout no_ports_message;// 没有竞猜信息
	private ImageView index;// 页面跳转显示
	/**
	 * The what code of the single message the timer sends; the handler answers it by starting the
	 * slide animation.
	 */
	public static final int DELAY_TIME_ON = 0x001;

	private LinearLayout show_view;// 内容显示
	private TextView date_textview;// 首页当天时间月份
	private TextView week_textview;// 首页当天时间周
	private TextView no_date_text;// 如果首页没有任何信息就显示天
	private TextView message;// 信息

	private LinearLayout message_bg;
	/**
	 * Replaced by a new empty list on each setData call, filled by GetMessage and read by the
	 * runnable, so a refresh drops the old messages before new ones arrive.
	 */
	private List<Message> message_list;
	private String date;
	private String week;
	/**
	 * Used for one delayed action only; it is cancelled after firing and again in onDestroy, so a
	 * screen closed within 5 seconds never gets the animation message.
	 */
	private Timer mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records one "today" event with the Baidu statistics service each time this screen is
		// created.
		StatService.onEvent(this, "today", "today", 1);
		// setView must run first, because setData writes into date_textview and week_textview,
		// which are only looked up there.
		setView();
		setData();

		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's own thread, so it cannot touch views; it passes a
				// message to the handler, which runs on the main thread.
				android.os.Message msg = handler.obtainMessage();
				msg.what = DELAY_TIME_ON;
				handler.sendMessage(msg);
				// The task fires only once, so the timer is cancelled right away to end its
				// thread.
				mTimer.cancel();
			}
		}, 5000);

	}

	/**
	 * Loads everything the screen shows; the refresh button calls it again, which reruns every
	 * request here.
	 */
	private void setData() {
		message_list = new ArrayList<Message>();
		date = DateUtil.getDate();
		week = DateUtil.getWeek();
		date_textview.setText(date);
		week_textview.setText(week);

		// The sport-love list is held in the application and shared; it is fetched only while it
		// is still empty, not on every refresh.
		if (KoudaiApplication.sport_love_list.size() == 0) {
			new GetSportLoveTask().execute();
		}

		// 获取赛事信息
		new GetSportTask().execute();

		// Gold info needs the user's name and id, so it is skipped when nobody is logged in.
		if (userLogined()) {
			// 获取金币信息
			User user = application.getCurrentLoginUser();
			new GetGoldInfoTask(user.getName(), this).execute(user.getId());
		}
	}
	

	// 页面控件设置
	private void setView() {

		setContentView(R.layout.home_activity);
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout3 = (RelativeLayout) findViewById(R.id.layout3);
		layout4 = (RelativeLayout) findViewById(R.id.layout4);
		mainView = (ScrollView) findViewById(R.id.main_view);
		index = (ImageView) findViewById(R.id.index1);
		no_ports_message = (RelativeLayout) findViewById(R.id.no_ports_message);
		fresh = (Button) findViewById(R.id.index_fresh);
		show_view = (LinearLayout) findViewById(R.id.show_view);
		message_bg = (LinearLayout) findViewById(R.id.message_bg);
		date_textview = (TextView) findViewById(R.id.date_textview);
		week_textview = (TextView) findViewById(R.id.week_textview);
		no_date_text = (TextView) findViewById(R.id.no_date_text);
		message = (TextView) findViewById(R.id.message);

		no_date_text.setText(DateUtil.getDay2M());
		fresh.setOnClickListener(this);

		// Tab 1 is this screen. It gets the selected background and no click listener, so tapping
		// it does nothing.
		layout1.setBackgroundResource(R.drawable.tab_select_bg);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);

	}

	// 当前显示的消息下标，-1 表示消息已显示完毕
	private int position = 0;

	/**
	 * Shows one message per 5-second tick. With three messages, positions 0, 1 and 2 show each in
	 * turn and position then becomes -1; the next tick hides the banner and stops. With one
	 * message it is shown once. With an empty list nothing is shown, but the runnable keeps
	 * re-posting itself with position 0.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (position == -1) {
				message_bg.setVisibility(View.INVISIBLE);
				// Returning without posting again is what ends the loop; posting is only restarted
				// by GetMessage.
				handler.removeCallbacks(runnable);
				return;
			}

			if (message_list.size() == 1 && position != -1) {
				message.setText(message_list.get(0).getMessage());
				message_bg.setVisibility(View.VISIBLE);
				position = -1;
			}

			if (message_list.size() > 1 && position != -1) {
				message.setText(message_list.get(position).getMessage());
				message_bg.setVisibility(View.VISIBLE);
				position++;
				if (position == message_list.size()) {
					position = -1;
				}
			}

			handler.postDelayed(runnable, 5000);
		}
	};

	@Override
	public void onClick(View v) {
		// The query and settings tabs replace this screen with finish(). My-guess does so only for
		// a logged-in user; otherwise it opens the login screen on top and keeps this one.
		Intent intent = null;
		switch (v.getId()) {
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
				startActivity(new Intent(this, LogintoMyGuessActivity.class));
			}

			break;
		case R.id.layout4:
			intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.index_fresh:
			setData();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any progress dialog a running GetSportTask left open, and stops the pending timer
		// and banner ticks so they don't post into a destroyed screen.
		hideProgress();
		mTimer.cancel();
		handler.removeCallbacks(runnable);
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DELAY_TIME_ON:
				// One animation instance drives both views, so mainView and the index image move
				// together.
				Animation mAnimation = AnimationUtils.loadAnimation(
						IndexActivity.this, R.anim.move);
				mainView.startAnimation(mAnimation);
				index.startAnimation(mAnimation);
				mAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// GONE rather than INVISIBLE, so the image stops taking layout space once
						// it has slid away.
						index.setVisibility(View.GONE);
					}
				});
				break;

			default:
				break;
			}
		}
	};

	// 根据数据信息初始化view
	private void initView() {

		// Gathers the events of every group so the full list can be stored in the application once
		// all rows are built.
		List<SportToday> sport_temp = new ArrayList<SportToday>();

		// indexBeans is non-null here, because GetSportTask only calls this method after checking
		// the parse result.
		for (int i = 0; i < indexBeans.size(); i++) {

			final IndexInfo indexBean = indexBeans.get(i);
			// 赛事类型
			View view_header = LayoutInflater.from(this).inflate(
					R.layout.index_show_item_header, null);
			TextView type_text = (TextView) view_header
					.findViewById(R.id.type_text);
			type_text.setText(indexBean.getName());
			show_view.addView(view_header);

			List<SportToday> small_sport = indexBean.getToday();

			sport_temp.addAll(small_sport);

			for (int j = 0; j < small_sport.size(); j++) {

				final SportToday sport = small_sport.get(j);
				View view;
				// Head-to-head events ("对抗") use the two-team layout; every other type uses the
				// layout that shows a participant count.
				if ("对抗".equals(sport.getType())) {
					view = LayoutInflater.from(this).inflate(
							R.layout.index_show_item, null);
				} else {
					view = LayoutInflater.from(this).inflate(
							R.layout.index_show_more_item, null);
				}

				// Striping restarts in each group: rows 0, 2, 4 of a group get the bg colour, and
				// odd rows keep the layout's default.
				if (j % 2 == 0) {
					view.setBackgroundResource(R.color.bg);
				}

				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Both screens get the same extras, keyed by event id as "mid"; only the
						// target activity differs by type.
						if ("对抗".equals(sport.getType())) {
							Intent intent = new Intent(IndexActivity.this,
									SportVoteActivity.class);
							intent.putExtra("mid", sport.getId());
							intent.putExtra("name", sport.getC_name());
							intent.putExtra("realname", sport.getName());
							intent.putExtra("status", sport.getStatus());
							intent.putExtra("date", sport.getStart_date());
							intent.putExtra("time", sport.getStart_time());
							intent.putExtra("channel", sport.getChannel());
							intent.putExtra("cate", sport.getC_pri_name());
							startActivity(intent);
						} else {
							Intent intent = new Intent(IndexActivity.this,
									SportMoreVoteActivity.class);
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
				});

				TextView today_status_text = (TextView) view
						.findViewById(R.id.today_status_text);
				TextView today_status_name = (TextView) view
						.findViewById(R.id.today_status_name);
				TextView today_chacel_text = (TextView) view
						.findViewById(R.id.today_chacel_text);
				TextView today_time_text = (TextView) view
						.findViewById(R.id.today_time_text);

				today_status_text.setText(sport.getFirstName());
				today_status_name.setText(sport.getC_name());
				// The event's name is set but then hidden, so only the first name is visible on
				// the row.
				today_status_name.setVisibility(View.GONE);
				today_chacel_text.setText(sport.getChannel());
				today_time_text.setText(sport.getStart_time());

				RelativeLayout up_layout_color = (RelativeLayout) view
						.findViewById(R.id.up_layout_color);
				RelativeLayout bottom_layout_color = (RelativeLayout) view
						.findViewById(R.id.bottom_layout_color);
				LinearLayout center_layout_color = (LinearLayout) view
						.findViewById(R.id.center_layout_color);

				TextView team1_name = (TextView) view
						.findViewById(R.id.team1_name);
				TextView team1_score = (TextView) view
						.findViewById(R.id.team1_score);
				TextView team2_name = (TextView) view
						.findViewById(R.id.team2_name);
				TextView team2_score = (TextView) view
						.findViewById(R.id.team2_score);
				TextView team_num = (TextView) view.findViewById(R.id.team_num);

				List<Player> players = sport.getPlayer();

				if ("对抗".equals(sport.getType())) {
					// With fewer than two players the team names and scores keep their layout
					// defaults.
					if (players.size() > 1) {
						Player player1 = players.get(0);
						Player player2 = players.get(1);

						team1_name.setText(player1.getTeamname());
						team1_score.setText(player1.getScore());
						team2_name.setText(player2.getTeamname());
						team2_score.setText(player2.getScore());
					}
				} else {
					// For multi-player events only the player count is shown, e.g. five players
					// show "5".
					team_num.setText(players.size() + "");
				}

				View sport_color = view.findViewById(R.id.sport_color);
				// Ended events are red, running ones green and upcoming ones blue. Any other
				// status keeps the layout's colours. The two-team layout colours its top and
				// bottom bands, and the other layout colours its centre.
				if ("结束".equals(sport.getStatus())) {
					sport_color.setBackgroundResource(R.color.red2);
					if ("对抗".equals(sport.getType())) {
						bottom_layout_color
								.setBackgroundResource(R.color.red2);
						up_layout_color.setBackgroundResource(R.color.red);
					} else {
						center_layout_color.setBackgroundResource(R.color.red2);
					}
				} else if ("进行中".equals(sport.getStatus())) {

					sport_color.setBackgroundResource(R.color.green2);
					if ("对抗".equals(sport.getType())) {
						bottom_layout_color.setBackgroundResource(R.color.green2);
						up_layout_color.setBackgroundResource(R.color.green);
					} else {
						center_layout_color.setBackgroundResource(R.color.green2);
					}
				} else if ("即将开始".equals(sport.getStatus())) {
					sport_color.setBackgroundResource(R.color.blue2);
					if ("对抗".equals(sport.getType())) {
						bottom_layout_color.setBackgroundResource(R.color.blue2);
						up_layout_color.setBackgroundResource(R.color.blue);
					} else {
						center_layout_color.setBackgroundResource(R.color.blue2);
					}
				}

				show_view.addView(view);

				// A 1-pixel divider follows every row.
				View line = new View(this);
				line.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, 1));
				line.setBackgroundResource(R.color.gray_line);
				show_view.addView(line);

			}
			// A 15-pixel blank spacer follows each group, after its last row.
			View kongbai = new View(this);
			kongbai.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 15));
			show_view.addView(kongbai);
		}
		// Stores the flattened list of all events shown, in group order.
		application.setSport_info(sport_temp);
	}

	class GetSportTask extends AsyncTask<String, String, String> {

		private List<NameValuePair> paramList;

		@Override
		protected void onPreExecute() {
			showProgress("数据加载中...");
			paramList = new ArrayList<NameValuePair>();
			// Runs on the main thread before the request; the ids read from the database go into
			// the request's parameters.
			String ids = SettingUtil.getIDS(db);
			BasicNameValuePair ids_pair = new BasicNameValuePair("ids", ids);
			paramList.add(ids_pair);
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpUtils.getURIData(Urls.TODAY, paramList);
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result means the request failed, so only a toast is shown. A null parse
			// result means there are no events, so the empty-message panel is shown.
			if (result != null) {
				indexBeans = IndexSportParser.getIndexInfo(result);
				if (indexBeans != null) {
					no_ports_message.setVisibility(View.INVISIBLE);
					// Clears old rows first, so a refresh replaces the list instead of appending
					// to it.
					show_view.removeAllViews();
					initView();
				} else {
					no_ports_message.setVisibility(View.VISIBLE);
				}
			} else {
				Toast.makeText(IndexActivity.this, "网络异常！", Toast.LENGTH_SHORT)
						.show();
			}

			// Messages are fetched here rather than in setData, so the banner only starts after
			// the event request has finished.
			if (userLogined()) {
				new GetMessage().execute();// 消息跑马灯
			}

			hideProgress();
		}
	}

	class GetMessage extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// The user id is added as a uid query parameter; this task is only started after a
			// logged-in check.
			return HttpUtils.getURIData(
					Urls.MESSAGE + "?uid="
							+ application.getCurrentLoginUser().getId(), null);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					// Keeps only the text from the first "{" to the last "}" and decodes Unicode
					// escapes before parsing. If there is no brace, substring throws
					// StringIndexOutOfBoundsException, which the catch below handles.
					String s = result.substring(result.indexOf("{"),
							result.lastIndexOf("}") + 1);
					JSONObject obj = new JSONObject(
							UnicodetoUTF8.decodeUnicode(s));
					String result_str = obj.getString("result");
					// Only a "succ" result fills the banner; anything else hides it.
					if ("succ".equals(result_str)) {
						JSONArray array = obj.getJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							JSONObject message_json = array.getJSONObject(i);
							Message bean = new Message();
							bean.setId(message_json.getString("id"));
							bean.setMessage(message_json.getString("message"));
							message_list.add(bean);
						}
						// Starts the banner only after every message has been added to
						// message_list, because the runnable reads the list size on each tick. A refresh
						// starts the banner over from the first message.
						position = 0;
						handler.removeCallbacks(runnable);
						handler.post(runnable);
						// Deletion is requested after the messages are copied into message_list,
						// so the banner still shows them.
						new DelMessageTask().execute();// 删除消息
					} else {
						message_bg.setVisibility(View.INVISIBLE);
					}

				} catch (JSONException | StringIndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 删除消息提示
	class DelMessageTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Its result is ignored; the task has no onPostExecute.
			return HttpUtils.getURIData(
					Urls.DEL_MESSAGE + "?uid="
							+ application.getCurrentLoginUser().getId(), null);
		}

	}

	/**
	 * Logged in means the application currently holds a user object.
	 */
	public boolean userLogined() {
		User user = application.getCurrentLoginUser();
		if (user != null) {
			return true;
		} else {
			return false;
		}
	}

	// 退出提示框
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is taken over and returns true, so the screen only closes if the user
		// confirms.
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
							// Sends the app-wide exit action as a broadcast, then finishes this
							// screen.
							intent.setAction(KoudaiAction.ACTION_EXIT_ALL);
							sendBroadcast(intent);
							finish();
						}
					});
			// A null listener means Cancel just closes the dialog.
			builder.setNegativeButton(R.string.cancel, null);
			builder.create().show();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
