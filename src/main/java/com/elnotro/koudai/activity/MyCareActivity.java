/*
 * Shows the user's followed matches as a list built from local database rows, and opens a detail
 * screen for a tapped row. onCreate inflates the layout and wires the tab bar. GetCareListTask
 * then reads the Care list through DBUtils, and initView adds one row plus a one-pixel divider per
 * entry into show_view, or the empty-state view is shown instead. Tapping a row runs
 * GetContentTask, which downloads that match by its mid, parses it and opens one of two vote
 * screens by type. A one-shot Timer posts a message after five seconds, and the handler then
 * animates the hint views away.
 */
package com.elnotro.koudai.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.elnotro.koudai.R;
import com.elnotro.koudai.Urls;
import com.elnotro.koudai.db.DBUtils;
import com.elnotro.koudai.http.HttpUtils;
import com.elnotro.koudai.model.Care;
import com.elnotro.koudai.model.SportMoreBean;
import com.elnotro.koudai.parser.SportInfoParser;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyCareActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Stays empty unless a user is logged in when setData runs.
	 */
	private String uid = "";
	private RelativeLayout layout1, layout2, layout3, layout4,
			no_ports_message;
	private TextView header_text;
	private LinearLayout show_view;
	private Button back, fresh;
	private ImageView index;
	private ScrollView indexView;
	/**
	 * Filled by GetCareListTask on the UI thread; initView reads it, so initView must not run
	 * before that task finishes.
	 */
	private List<Care> care_list;
	/**
	 * Message code posted by the five-second timer and matched in the handler.
	 */
	public static final int DELAY_TIME_ON = 1;
	private Timer timer;

	/**
	 * Created on the main thread, so the timer's message is handled there and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DELAY_TIME_ON:
				Animation anim_on = AnimationUtils.loadAnimation(
						MyCareActivity.this, R.anim.move);
				indexView.startAnimation(anim_on);
				index.startAnimation(anim_on);
				// One Animation instance drives both views; when it ends only the image is hidden,
				// and the scroll view stays visible.
				anim_on.setAnimationListener(new Animation.AnimationListener() {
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView();
		setData();
		// Fires once after 5000 ms; the task cancels its own timer after posting, so nothing
		// repeats.
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = MyCareActivity.DELAY_TIME_ON;
				handler.sendMessage(msg);
				timer.cancel();
			}
		}, 5000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here drops the pending hint message if the screen closes within the first
		// five seconds.
		timer.cancel();
	}

	private void setView() {
		setContentView(R.layout.mycare_layout);
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout3 = (RelativeLayout) findViewById(R.id.layout3);
		layout4 = (RelativeLayout) findViewById(R.id.layout4);
		no_ports_message = (RelativeLayout) findViewById(R.id.no_ports_message);
		header_text = (TextView) findViewById(R.id.header_text);
		show_view = (LinearLayout) findViewById(R.id.show_view);
		fresh = (Button) findViewById(R.id.fresh);
		index = (ImageView) findViewById(R.id.index5);
		indexView = (ScrollView) findViewById(R.id.index5_view);
		fresh.setVisibility(View.GONE);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		header_text.setText("我的关注");
		// Marks the third tab as current; it gets no click listener, so tapping it does nothing.
		layout3.setBackgroundResource(R.drawable.tab_select_bg);
		layout2.setOnClickListener(this);
		layout1.setOnClickListener(this);
		layout4.setOnClickListener(this);
	}

	private void setData() {
		if (application.getCurrentLoginUser() != null) {
			uid = application.getCurrentLoginUser().getId();
		}
		// The list is loaded on every create; the task shows a progress dialog until onPostExecute
		// hides it.
		new GetCareListTask().execute();
	}

	private void initView() {
		// Rows are appended, not replaced, so calling this twice would show each entry twice.
		for (int j = 0; j < care_list.size(); j++) {
			final Care info = care_list.get(j);
			View view = LayoutInflater.from(this).inflate(
					R.layout.myguess_show_more_item, null);
			TextView guess_name = (TextView) view
					.findViewById(R.id.guess_name);
			TextView guess_time = (TextView) view.findViewById(R.id.guess_time);
			TextView guess_date = (TextView) view
					.findViewById(R.id.guess_date1);
			TextView guess_status = (TextView) view
					.findViewById(R.id.guess_status);
			TextView guess_category = (TextView) view.findViewById(R.id.type);
			View myguess_color = view.findViewById(R.id.myguess_color);

			// Time, type and date are only set when present, leaving the layout's default text for
			// null values; name and status are set unconditionally.
			if (info.getTime() != null) {
				guess_time.setText(info.getTime());
			}
			if (info.getType() != null) {
				guess_category.setText(info.getType());
			}
			if (info.getDate() != null) {
				guess_date.setText(info.getDate());
			}
			guess_name.setText(info.getVs());

			guess_status.setText(info.getStatus());
			// The colour bar follows one of three known status strings; any other status leaves
			// the bar at its layout default.
			if ("结束".equals(info.getStatus())) {
				myguess_color.setBackgroundResource(R.color.red2);
			} else if ("进行中".equals(info.getStatus())) {
				myguess_color.setBackgroundResource(R.color.green2);
			} else if ("即将开始".equals(info.getStatus())) {
				myguess_color.setBackgroundResource(R.color.blue2);
			}

			// 间隔条纹变色
			if (j % 2 == 0) {
				// Rows 0, 2 and 4 get the bg colour; odd rows keep the item layout's background.
				view.setBackgroundResource(R.color.bg);
			}
			// Each row captures its own Care, so a tap fetches details for that row's mid.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new GetContentTask().execute(info.getMid());
				}
			});
			show_view.addView(view);
			// A gray View one pixel high is added after every row, including the last.
			View view_line = new View(this);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 1);
			view_line.setLayoutParams(params);
			view_line.setBackgroundResource(R.color.gray_line);
			show_view.addView(view_line);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout1:
			// 跳转到新抢包Activity
			Intent intent1 = new Intent(this, NewBagActivity.class);
			startActivity(intent1);
			// Each tab switch finishes this screen, so the tab screens replace one another rather
			// than stacking.
			finish();
			break;
		case R.id.layout2:// 跳转到查询界面
			Intent intent2 = new Intent(this, QueryActivity.class);
			startActivity(intent2);
			finish();
			break;
		case R.id.layout4:
			Intent intent4 = new Intent(this, SettingActivity.class);
			startActivity(intent4);
			finish();
			break;
		}
	}

	
	/**
	 * Does no background work: doInBackground returns a fixed non-null value, and the database
	 * read happens in onPostExecute on the UI thread.
	 */
	class GetCareListTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			showProgress("数据获取中...");
		}

		@Override
		protected String doInBackground(String... params) {
			return "1";
		}

		@Override
		protected void onPostExecute(String s) {
			if (s != null) {
				care_list = DBUtils.getCareList(db);
				// A null or empty list shows the empty-state view and adds no rows.
				if (care_list == null || care_list.size() == 0) {
					no_ports_message.setVisibility(View.VISIBLE);
				} else {
					initView();
				}
			} else {
				Toast.makeText(MyCareActivity.this, "网络异常！", Toast.LENGTH_SHORT)
						.show();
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
			// The mid from the tapped row is appended as the query parameter; execute must be
			// given it as the first argument.
			String httpUrl = Urls.ONE_SPORT + "?mid=" + params[0];
			return HttpUtils.getURIData(httpUrl, null);
		}

		@Override
		protected void onPostExecute(String s) {
			// A null body from HttpUtils is reported with a network error toast.
			if (s != null) {
				SportMoreBean sport = SportInfoParser.getSportMoreBean(s);
				// Only this exact type string opens SportVoteActivity; every other type, null
				// included, opens SportMoreVoteActivity. Both screens get the same eight extras.
				if ("对抗".equals(sport.getType())) {
					Intent intent = new Intent(MyCareActivity.this,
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
					Intent intent = new Intent(MyCareActivity.this,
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
			} else {
				Toast.makeText(MyCareActivity.this, "网络异常！", Toast.LENGTH_SHORT)
						.show();
			}
			// Runs on both branches, so the progress dialog from onPreExecute is closed either
			// way.
			hideProgress();
		}

	}
}
