/*
 * Shows the matches for one date, read from the intent extra "back_date", grouped under category
 * headers in a scrolling list, with a bottom tab bar that opens the app's other screens. After
 * onCreate builds the views, setData starts a GetSportTask, which sends the date and the stored
 * ids to the TODAY endpoint in the background. Its onPostExecute parses the reply into indexBeans,
 * and changeInitView turns each group and match into rows and stores the flat list of matches on
 * the application object. Separately, a one-shot Timer posts DELAY_TIME_ON to the handler after
 * five seconds; the handler animates the scroll view and the index image, then hides the image.
 */
package com.elnotro.koudai.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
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
import com.elnotro.koudai.http.HttpUtils;
import com.elnotro.koudai.model.IndexInfo;
import com.elnotro.koudai.model.Player;
import com.elnotro.koudai.model.SportToday;
import com.elnotro.koudai.model.User;
import com.elnotro.koudai.parser.IndexSportParser;
import com.elnotro.koudai.utils.DateUtil;
import com.elnotro.koudai.utils.DialogUtil;
import com.elnotro.koudai.utils.SettingUtil;
import com.elnotro.view.date.DateWidgetDailog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own click listener for the tab layouts and the back button, and onClick dispatches
 * by view id.
 */
public class Query2DayActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout layout1;
    private RelativeLayout layout2;
    private RelativeLayout layout3;
    private RelativeLayout layout4;
    private ImageView index;
    private TextView no_date_text;
    private RelativeLayout no_ports_message;
    private ScrollView scrollView;
    private TextView header_text;
    private Button back;
    private LinearLayout show_view;
    /**
     * Holds the groups parsed from the last reply that parsed; onPostExecute writes it and
     * changeInitView reads it.
     */
    private List<IndexInfo> indexBeans;
    /**
     * Set from the starting intent; tasks started from the date picker carry their own date and
     * leave this field unchanged.
     */
    private String date;
    /**
     * Created in onCreate and cancelled both inside its own task and in onDestroy; a second cancel
     * has no effect, so the order of the two does not matter.
     */
    private Timer timer;
    /**
     * The timer task sends this code, and the handler reacts to no other.
     */
    public final static int DELAY_TIME_ON = 1;
    /**
     * Created on the main thread, so its messages are handled there; the timer thread cannot touch
     * views directly and goes through this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DELAY_TIME_ON:

                    // One Animation instance drives both views, so they move in step; its end
                    // listener removes the index image once the move finishes.
                    Animation animation = AnimationUtils.loadAnimation(Query2DayActivity.this, R.anim.move);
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
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView();
        setData();

        // Fires once, five seconds after creation; the delay is in milliseconds, 5 * 1000 = 5000.
        timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // Runs on the timer's background thread, so it only posts a message instead of
                // animating here.
                Message message = handler.obtainMessage();
                message.what = DELAY_TIME_ON;
                handler.sendMessage(message);
                // Cancelling inside run stops the timer thread after this single firing.
                timer.cancel();

            }
        }, 5 * 1000);

    }

    @Override
    protected void onDestroy() {
        // Stops the pending task if the screen closes within the first five seconds, so no
        // animation message reaches a destroyed activity.
        timer.cancel();
        super.onDestroy();
    }

    private void setView() {
        setContentView(R.layout.query_2_day_layout);
        layout1 = (RelativeLayout) findViewById(R.id.layout1);
        layout2 = (RelativeLayout) findViewById(R.id.layout2);
        layout3 = (RelativeLayout) findViewById(R.id.layout3);
        layout4 = (RelativeLayout) findViewById(R.id.layout4);
        index = (ImageView) findViewById(R.id.index3);
        no_ports_message = (RelativeLayout) findViewById(R.id.no_ports_message);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        header_text = (TextView) findViewById(R.id.header_text);
        no_date_text = (TextView) findViewById(R.id.no_date_text);
        show_view = (LinearLayout) findViewById(R.id.show_view);
        back = (Button) findViewById(R.id.back);
        // Placeholder title; setData replaces it right after with the date plus the same suffix.
        header_text.setText("赛事");
        // Marks the second tab as current; layout2 gets no click listener, so tapping it does
        // nothing.
        layout2.setBackgroundResource(R.drawable.tab_select_bg);
        layout1.setOnClickListener(this);
        layout3.setOnClickListener(this);
        layout4.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void setData() {

        // Clears the list so it starts empty before the first request returns.
        show_view.removeAllViews();

        date = getIntent().getStringExtra("back_date");

        // Pre-fills the empty-state text with the formatted date, which shows only if the reply
        // has no groups.
        no_date_text.setText(DateUtil.getDay2M(date));
        header_text.setText(date + "赛事");
        // The request runs off the main thread, and rows appear only when onPostExecute runs.
        new GetSportTask(date).execute();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            // Leaving through layout1, layout3 or layout4 finishes this screen after starting the
            // next, so tabs replace each other instead of stacking; the braces only scope each
            // local intent.
            case R.id.layout1: {
                Intent intent = new Intent(this, NewBagActivity.class);
                startActivity(intent);
                finish();
            }
            break;
            case R.id.layout3:
                // The third tab needs a logged-in user; without one, a relogin dialog opens with
                // the MyBagActivity request code and this activity passed in.
                if (userLogined()) {
                    Intent intent = new Intent(this, MyBagActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    DialogUtil.startRelogin(this, MyBagActivity.MYGUESS_CODE, this);
                }
                break;
            case R.id.layout4: {
                Intent intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                finish();
            }
            break;
        }
    }

    /**
     * Makes the given image open a date dialog; each chosen date starts a fresh GetSportTask, and
     * its reply rebuilds the list.
     */
    public void setDatePicker(final Activity context, ImageView pickDate) {


        pickDate.setOnClickListener(new View.OnClickListener() {
            DateWidgetDailog dailog = null;

            @Override
            public void onClick(View v) {
                // The first tap builds the dialog with the date from DateUtil.getDate and keeps it
                // in the listener, so later taps reopen the same instance.
                if (dailog == null) {
                    dailog = new DateWidgetDailog(context, DateUtil.getDate());
                    dailog.setBack(new DateWidgetDailog.DateWidgetDailogBack() {
                        @Override
                        public void back(String back_date) {
                            new GetSportTask(back_date).execute();
                        }
                    });
                }
                dailog.show();
            }
        });
    }

    /**
     * Builds rows from indexBeans: for each group a header with its name, then one row per match
     * followed by a one-pixel divider, then a 15-pixel spacer. Callers clear show_view first,
     * because calling it again without clearing would repeat every row.
     */
    private void changeInitView() {

        // Collects every match of every group in order, so the application gets one flat list; two
        // groups of 2 and 3 matches give 5 entries.
        List<SportToday> sport_temp = new ArrayList<>();
        for (int i = 0; i < indexBeans.size(); i++) {

            final IndexInfo indexBean = indexBeans.get(i);
            // Inflating with a null parent means the XML root's layout attributes are not applied;
            // addView supplies default parameters instead.
            View view_header = LayoutInflater.from(this).inflate(R.layout.index_show_item_header, null);
            TextView type_text = (TextView) view_header.findViewById(R.id.type_text);
            type_text.setText(indexBean.getName());
            show_view.addView(view_header);
            List<SportToday> small_sport = indexBean.getToday();
            sport_temp.addAll(small_sport);
            for (int j = 0; j < small_sport.size(); j++) {


                final SportToday sport = small_sport.get(j);
                View view;
                // Type "对抗" gets the two-team row layout, and any other type, null included, gets
                // the multi-player layout; the click handler and the fill-in steps repeat the same
                // test, so they look up matching view ids.
                if ("对抗".equals(sport.getType())) {
                    view = LayoutInflater.from(this).inflate(R.layout.index_show_item, null);
                } else {
                    view = LayoutInflater.from(this).inflate(R.layout.index_show_more_item, null);
                }
                // Stripes rows by position within the group: j = 0, 2 and 4 get the bg color, and
                // counting restarts at 0 under each header.
                if (j % 2 == 0) {
                    view.setBackgroundResource(R.color.bg);
                }
                // Both targets get the same eight extras; only the activity class depends on the
                // type.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("对抗".equals(sport.getType())) {
                            Intent intent = new Intent(Query2DayActivity.this, SportVoteActivity.class);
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
                            Intent intent = new Intent(Query2DayActivity.this, SportMoreVoteActivity.class);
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

                TextView today_status_text = (TextView) view.findViewById(R.id.today_status_text);
                TextView today_status_name = (TextView) view.findViewById(R.id.today_status_name);
                TextView today_chacel_text = (TextView) view.findViewById(R.id.today_chacel_text);
                TextView today_time_text = (TextView) view.findViewById(R.id.today_time_text);
                today_status_text.setText(sport.getFirstName());
                today_status_name.setText(sport.getC_name());
                today_chacel_text.setText(sport.getChannel());
                today_time_text.setText(sport.getStart_time());

                RelativeLayout up_layout_color = (RelativeLayout) view.findViewById(R.id.up_layout_color);
                RelativeLayout bottom_layout_color = (RelativeLayout) view.findViewById(R.id.bottom_layout_color);
                LinearLayout center_layout_color = (LinearLayout) view.findViewById(R.id.center_layout_color);

                TextView team1_name = (TextView) view.findViewById(R.id.team1_name);
                TextView team1_score = (TextView) view.findViewById(R.id.team1_score);
                TextView team2_name = (TextView) view.findViewById(R.id.team2_name);
                TextView team2_score = (TextView) view.findViewById(R.id.team2_score);
                TextView team_num = (TextView) view.findViewById(R.id.team_num);

                List<Player> players = sport.getPlayer();
                if ("对抗".equals(sport.getType())) {
                    // Scores show only with at least two players; with zero or one, the team
                    // fields keep their layout defaults, and players from the third on are
                    // ignored.
                    if (players.size() > 1) {
                        Player player1 = players.get(0);
                        Player player2 = players.get(1);

                        team1_name.setText(player1.getTeamname());
                        team1_score.setText(player1.getScore());
                        team2_name.setText(player2.getTeamname());
                        team2_score.setText(player2.getScore());
                    }

                } else {

                    // Multi-player rows show only the player count; 7 players gives "7".
                    team_num.setText(players.size() + "");

                }


                View sport_color = view.findViewById(R.id.sport_color);


                // Status selects one of three color families, with the darker shade on the side
                // strip and on the bottom or center area and the lighter shade on the top area;
                // any other status keeps the layout's own colors.
                if ("结束".equals(sport.getStatus())) {
                    sport_color.setBackgroundResource(R.color.red2);
                    if ("对抗".equals(sport.getType())) {

                        bottom_layout_color.setBackgroundResource(R.color.red2);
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

                View line = new View(this);
                // Height is in pixels, so the divider is one pixel thick at any screen density.
                line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                line.setBackgroundResource(R.color.gray_line);
                show_view.addView(line);

            }

            // Adds a 15-pixel blank gap after each group's rows, before the next header.
            View kongbai = new View(this);
            kongbai.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 15));
            show_view.addView(kongbai);
            // Runs after each group, so the list is at the top when building ends.
            scrollView.scrollTo(0, 0);
        }
        // Publishes the flat list of all shown matches to the application object.
        application.setSport_info(sport_temp);
    }

    /**
     * Takes its date from the constructor; the execute arguments are ignored.
     */
    class GetSportTask extends AsyncTask<String, String, String> {
        private String date;

        public GetSportTask(String date) {
            this.date = date;
        }

        @Override
        protected void onPreExecute() {
            // Shows progress before the request; onPostExecute hides it on every path.
            showProgress("数据加载中...");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            BasicNameValuePair date_pair = new BasicNameValuePair("date", date);
            // Sends the date together with the ids string read from the local database.
            BasicNameValuePair ids_pair = new BasicNameValuePair("ids", SettingUtil.getIDS(db));
            parameters.add(date_pair);
            parameters.add(ids_pair);
            // onPostExecute treats a null return as a network failure.
            return HttpUtils.getURIData(Urls.TODAY, parameters);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                indexBeans = IndexSportParser.getIndexInfo(result);
                // If the reply parses to null, the empty panel shows this task's date and the
                // previous rows stay in place.
                if (indexBeans != null) {
                    no_ports_message.setVisibility(View.INVISIBLE);
                    show_view.removeAllViews();
                    changeInitView();
                } else {
                    no_ports_message.setVisibility(View.VISIBLE);
                    no_date_text.setText(DateUtil.getDay2M(date));
                }
            } else {
                // On a null result only a toast appears, and the list and the empty panel stay
                // unchanged.
                Toast.makeText(Query2DayActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
            }
            hideProgress();
        }

    }

    /**
     * True exactly when the application holds a current login user.
     */
    public boolean userLogined() {
        User user = application.getCurrentLoginUser();
        if (user != null) {
            return true;
        }
        return false;
    }


    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Public request code 101; nothing in this class reads it.
     */
    final public static int INDEX_RELOGIN_CODE = 101;

    /**
     * Only delegates to the superclass; Android calls this, instead of recreating the activity,
     * for configuration changes the activity declares it handles.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
