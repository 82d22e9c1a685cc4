/*
 * Tests the two-team match screen end to end against the server. It covers voting before and after
 * login, a finished match's score, comments and video playing and downloading, following a match
 * and finding it in MyCareActivity, server refusals, and sharing after a failed load. Its static
 * helpers are also used by SportMoreVoteActivityTest. matchIntent fetches one match from ONE_SPORT
 * and copies its fields into the extras the lists pass; newUser registers and logs in; text reads
 * a TextView's string.
 */
package com.elnotro.koudai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnotro.koudai.R;
import com.elnotro.koudai.ScreenTest;
import com.elnotro.koudai.Urls;
import com.elnotro.koudai.db.DBUtils;
import com.elnotro.koudai.http.HttpUtils;
import com.elnotro.koudai.model.SportMoreBean;
import com.elnotro.koudai.model.User;
import com.elnotro.koudai.parser.SportInfoParser;
import com.elnotro.koudai.playonline.VideoPlayerActivity;
import com.elnotro.koudai.service.DownLoadVideoService;
import com.tencent.tauth.TAuthView;

import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class SportVoteActivityTest extends ScreenTest {

	/**
	 * Video URLs expected below are this prefix plus the file name.
	 */
	static final String VIDEO = Urls.IMAGE_URL + "video/";

	/** The Intent the match lists (and MyCareActivity) give, filled from the server's record of the match. */
	static Intent matchIntent(Class<?> cls, String mid) {
		// Fetched synchronously on the calling thread; every extra is filled from the parsed
		// record, so the screen opens exactly as it would from a list.
		SportMoreBean m = SportInfoParser.getSportMoreBean(HttpUtils.getURIData(Urls.ONE_SPORT + "?mid=" + mid, null));
		return new Intent(app(), cls).putExtra("mid", m.getId()).putExtra("name", m.getC_name())
				.putExtra("realname", m.getName()).putExtra("status", m.getStatus())
				.putExtra("date", m.getStart_date()).putExtra("time", m.getStart_time())
				.putExtra("channel", m.getChannel()).putExtra("cate", m.getC_pri_name());
	}

	/** Registers a new user on the server and logs them in on the device. */
	static User newUser() throws Exception {
		// nanoTime makes each registered name unique, so repeated runs don't collide on the
		// server.
		String name = "t2_" + System.nanoTime();
		String answer = HttpUtils.getURIData(Urls.REGISTER, Arrays.asList(new BasicNameValuePair("email", name + "@t2.example"),
				new BasicNameValuePair("name", name), new BasicNameValuePair("passwd", "123456")));
		// The JSON reply's "info" field is taken as the new user's id and logged in under that id
		// and name.
		return logIn(new JSONObject(answer).getString("info"), name);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		// Searching from the decor view covers the whole window, not just the content view.
		return text(a.getWindow().getDecorView(), id);
	}

	static void assertLoginAsked() {
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The vote path asks for login with requestCode "101", passed as a string extra.
		assertEquals("101", login.getStringExtra("requestCode"));
	}

	private static int votes(Activity a, int id) {
		// Vote labels end in 票, so stripping it leaves the number: "1票" gives 1; an empty label
		// throws NumberFormatException.
		return Integer.parseInt(text(a, id).replace("票", ""));
	}

	@Test
	public void votesOnceLoggedInAndAsksToLogInBefore() throws Exception {
		ActivityController<SportVoteActivity> c = Robolectric.buildActivity(SportVoteActivity.class,
				matchIntent(SportVoteActivity.class, "1012")).setup();
		SportVoteActivity a = c.get();
		// The vote count text is filled only after the match loads, so it marks readiness.
		waitUntil(() -> text(a, R.id.team1_vote).length() > 0);
		assertEquals("拜仁慕尼黑", text(a, R.id.team1_name));
		assertEquals("皇家马德里", text(a, R.id.team2_name));
		a.findViewById(R.id.vote_icon).performClick();
		assertLoginAsked();

		newUser();
		// Pause and resume let the screen pick up the login made by newUser.
		c.pause().resume();
		int before = votes(a, R.id.team1_vote);
		a.findViewById(R.id.vote_icon).performClick();
		waitForToast("投票成功");
		// The count is polled because the vote and the refresh arrive asynchronously.
		waitUntil(() -> votes(a, R.id.team1_vote) == before + 1);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.vote_icon).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.vote2_icon).getVisibility());
		// Compound drawable index 2 is the right-hand one; the voted team's name gains a mark
		// there.
		assertNotNull(((TextView) a.findViewById(R.id.team1_name)).getCompoundDrawables()[2]);
	}

	@Test
	public void showsAFinishedMatchWithCommentsAndItsVideoToWatchAndDownload() {
		// Match 1101 is finished, so score, status and comments are shown and voting is hidden.
		SportVoteActivity a = open(SportVoteActivity.class, matchIntent(SportVoteActivity.class, "1101"));
		LinearLayout comments = a.findViewById(R.id.comment_showview);
		waitUntil(() -> comments.getChildCount() > 0);
		assertEquals("曼城 vs 利物浦", text(a, R.id.header_text));
		assertEquals("结束", text(a, R.id.text_status));
		assertEquals("曼城", text(a, R.id.team1_name));
		assertEquals("2", text(a, R.id.team1_score));
		assertEquals("1", text(a, R.id.team2_score));
		assertEquals("1票", text(a, R.id.team1_vote));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.vote_icon).getVisibility());
		// The last child of the comment list is the one checked as the oldest.
		View oldest = comments.getChildAt(comments.getChildCount() - 1);
		assertEquals("曼城赢得漂亮！", text(oldest, R.id.comment_item_comment));
		assertEquals("选择曼城获胜", text(oldest, R.id.comment_item_pname));
		assertEquals("球迷小王", text(oldest, R.id.comment_item_name));

		a.findViewById(R.id.vedio_icon).performClick();
		Intent play = nextStarted();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(VIDEO + "mci-liv.mp4", play.getStringExtra("url"));
		assertEquals("曼城VS利物浦", play.getStringExtra("video_name_vote"));

		a.findViewById(R.id.download_vedio).performClick();
		// The first download tap starts DownLoadVideoService and stores the URL and name in
		// "videoInfo" preferences.
		assertDownloadStarted(VIDEO + "mci-liv.mp4", "曼城VS利物浦");
		a.findViewById(R.id.download_vedio).performClick();
		// A second tap on the same video only shows this toast; no second service start is
		// checked.
		assertEquals("已经在下载中，请去下载管理查看！", toast());

		// Another match's video while one is downloading: asked first, then it replaces the task.
		SportVoteActivity b = open(SportVoteActivity.class, matchIntent(SportVoteActivity.class, "1201"));
		waitUntil(() -> b.findViewById(R.id.download_vedio).getVisibility() == View.VISIBLE);
		b.findViewById(R.id.download_vedio).performClick();
		// The positive button confirms the replacement; idle runs the work the click posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The stored URL and name now belong to the second match's video.
		assertDownloadStarted(VIDEO + "ars-che.3gp", "阿森纳VS切尔西");
	}

	private static void assertDownloadStarted(String url, String name) {
		// Reads the next recorded service start, so each call consumes one start.
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(DownLoadVideoService.class.getName(), service.getComponent().getClassName());
		SharedPreferences share = app().getSharedPreferences("videoInfo", Context.MODE_PRIVATE);
		assertEquals(url, share.getString("video_url", null));
		assertEquals(name, share.getString("video_name", null));
	}

	@Test
	public void followsTheMatchOnceAndMyCareListsAndOpensIt() {
		SportVoteActivity a = open(SportVoteActivity.class, matchIntent(SportVoteActivity.class, "1013"));
		waitUntil(() -> text(a, R.id.team2_name).length() > 0);
		// layout3 follows the match; success shows a toast and turns text3 yellow.
		a.findViewById(R.id.layout3).performClick();
		assertEquals("关注成功", toast());
		assertEquals(Color.YELLOW, ((TextView) a.findViewById(R.id.text3)).getCurrentTextColor());
		// A second tap is made before opening MyCareActivity; the list below still has this match
		// at its first row.
		a.findViewById(R.id.layout3).performClick();

		MyCareActivity care = open(MyCareActivity.class);
		LinearLayout rows = care.findViewById(R.id.show_view);
		waitUntil(() -> rows.getChildCount() > 0);
		assertEquals(2, rows.getChildCount());
		View row = rows.getChildAt(0);
		assertEquals("勇士VS凯尔特人", text(row, R.id.guess_name));
		assertEquals("NBA", text(row, R.id.type));
		assertEquals("即将开始", text(row, R.id.guess_status));
		// The care row shows characters 5 to 9 of the vote screen's date text.
		assertEquals(text(a, R.id.text_date).substring(5, 10), text(row, R.id.guess_date1));
		row.performClick();
		// The row opens the match asynchronously, so the test waits for the start instead of
		// reading it at once.
		Intent open = waitForStarted();
		assertEquals(SportVoteActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1013", open.getStringExtra("mid"));
	}

	@Test
	public void aSecondVoteAndAnUnknownMatchShowTheServersReason() throws Exception {
		User user = newUser();
		SportVoteActivity a = open(SportVoteActivity.class, matchIntent(SportVoteActivity.class, "1013"));
		waitUntil(() -> text(a, R.id.team2_vote).length() > 0);
		// The same user votes elsewhere while this screen still offers the buttons.
		HttpUtils.getURIData(Urls.GUESS_COMMINT + "?uid=" + user.getId() + "&mid=1013&pid=22", null);
		a.findViewById(R.id.vote2_icon).performClick();
		// The refusal text comes from the server's reply and is shown as a toast.
		waitForToast("您已经投过票了");

		// Match id 9999 replaces the real one, with all other extras kept; the server's reason is
		// toasted and the team names stay empty.
		Intent unknown = matchIntent(SportVoteActivity.class, "1013").putExtra("mid", "9999");
		SportVoteActivity b = open(SportVoteActivity.class, unknown);
		waitForToast("没有该赛事信息!");
		assertEquals("", text(b, R.id.team1_name));
	}

	@Test
	public void opensWhereWorldReadablePreferencesAreRefused() {
		// Under target API 24, where world-readable preferences throw, the match screen must still
		// load its data.
		targeting(24, () -> {
			SportVoteActivity a = open(SportVoteActivity.class, matchIntent(SportVoteActivity.class, "1101"));
			waitUntil(() -> text(a, R.id.team1_name).length() > 0);
		});
	}

	@Test
	public void aMatchThatFailedToLoadBindsQQZoneAndThenSharesNothing() {
		// The match fails to load, yet the share dialog still opens from layout2.
		SportVoteActivity a = open(SportVoteActivity.class, matchIntent(SportVoteActivity.class, "1013").putExtra("mid", "9999"));
		waitForToast("没有该赛事信息!");
		a.findViewById(R.id.layout2).performClick();
		// Item 2 of the share dialog is the qqkj choice; without a stored binding it starts
		// TAuthView.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		open(TAuthView.class, nextStarted());
		// The binding is stored asynchronously after the auth screen runs, so the test polls the
		// database.
		waitUntil(() -> DBUtils.getQQKJ(app().getDB()) != null);
		a.findViewById(R.id.layout2).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// With the binding stored but no loaded match, the same choice starts no activity.
		assertNull(nextStarted());
	}
}
