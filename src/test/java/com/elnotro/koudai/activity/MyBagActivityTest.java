/*
 * Follows each row of the 我的口袋 screen to the guess list, the followed-match list and the
 * downloaded-video list, checking what each shows and where its rows lead. Screens are read
 * through shown, which flattens visible text into one string joined by bars so that regular
 * expressions can check order. The data comes from three places: a guess posted to the server for
 * a freshly registered user, follows inserted straight into the local database, and empty files
 * created under external storage, which are removed again afterwards.
 */
package com.elnotro.koudai.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotro.koudai.R;
import com.elnotro.koudai.ScreenTest;
import com.elnotro.koudai.Urls;
import com.elnotro.koudai.db.DBUtils;
import com.elnotro.koudai.http.HttpUtils;
import com.elnotro.koudai.model.Care;
import com.elnotro.koudai.playonline.VideoPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class MyBagActivityTest extends ScreenTest {

	/** Opens 我的口袋 as the login screen does, taps one of its rows and returns the screen it starts. */
	private static Intent fromMyBag(int row) {
		// The intent is read straight after the click, before anything else can start a screen.
		open(MyBagActivity.class).findViewById(row).performClick();
		return nextStarted();
	}

	/** Every text a person sees on the screen, each followed by "|". */
	private static String shown(View view) {
		// A hidden view yields nothing, and neither do its children, so text inside a hidden group
		// never appears.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		// A TextView, including buttons and other subclasses, ends the descent: its own text is
		// taken and nothing below it is visited.
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		StringBuilder texts = new StringBuilder();
		// The loop condition also covers leaves that are not groups, which give an empty string.
		// For example, a visible group holding label a and a hidden label b gives "a|".
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.append(shown(((ViewGroup) view).getChildAt(i)));
		}
		return texts.toString();
	}

	private static String shown(Activity screen) {
		return shown(screen.getWindow().getDecorView());
	}

	@Test
	public void myGuessesListTheVotesMade() throws Exception {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("email", "guess" + System.nanoTime() + "@sportsapp.example"));
		form.add(new BasicNameValuePair("name", "猜友"));
		form.add(new BasicNameValuePair("passwd", "123456"));
		// The register reply is JSON whose info field carries the new user's id, which then keys
		// both the guess and the local login.
		String uid = new JSONObject(HttpUtils.getURIData(Urls.REGISTER, form)).getString("info");
		logIn(uid, "猜友");

		Intent guesses = fromMyBag(R.id.my_guess_layout);
		assertEquals(MyGuessActivity.class.getName(), guesses.getComponent().getClassName());
		MyGuessActivity none = open(MyGuessActivity.class, guesses);
		// Before any guess is made, the empty-list notice must show.
		waitUntil(() -> shown(none).contains("暂无竞猜记录"));

		// Posts a guess on match 1021 straight to the server, so the list must fetch it when
		// reopened.
		assertTrue(HttpUtils.getURIData(Urls.GUESS_COMMINT + "?uid=" + uid + "&mid=1021&pid=17", null)
				.contains("succ"));
		// The same intent is opened again to get a new screen that loads the list afresh.
		MyGuessActivity one = open(MyGuessActivity.class, guesses);
		waitUntil(() -> shown(one).contains("山东泰山 vs 北京国安"));
		// The pattern pins the order of a row's texts: sport, teams, status, league. The assertion
		// message holds the whole text for a failure.
		assertTrue(shown(one), shown(one).matches(".*足球\\|.*山东泰山 vs 北京国安\\|即将开始\\|中超\\|.*"));
		assertFalse(shown(one).contains("暂无竞猜记录"));
	}

	@Test
	public void myFollowsListTheFollowedMatchesAndOpenTheirScreens() {
		// Logs in as the user with id 2 and name 篮球迷, the same one the login tests store.
		logIn("2", "篮球迷");
		Intent follows = fromMyBag(R.id.my_care_layout);
		assertTrue(shown(open(MyCareActivity.class, follows)).contains("暂无关注的赛事"));

		// Stored as SportVoteActivity's follow button stores them.
		for (String[] match : new String[][] { { "1021", "山东泰山VS北京国安", "中超" }, { "1014", "国际马拉松", "田径" } }) {
			// Every match gets the same status, date and time, so only id, teams and type tell the
			// rows apart.
			Care care = new Care();
			care.setMid(match[0]);
			care.setVs(match[1]);
			care.setType(match[2]);
			care.setColor("即将开始");
			care.setStatus("即将开始");
			care.setDate("01-02");
			care.setTime("19:35");
			DBUtils.insertCare(care, app().getDB());
		}
		MyCareActivity care = open(MyCareActivity.class, follows);
		waitUntil(() -> shown(care).contains("山东泰山VS北京国安"));
		// The marathon comes first even though it was inserted second.
		assertTrue(shown(care).matches(".*国际马拉松\\|即将开始\\|.*山东泰山VS北京国安\\|即将开始\\|.*"));
		// Newest first, each row followed by a divider; a row opens the screen that fits the match's type.
		ViewGroup rows = (ViewGroup) care.findViewById(R.id.show_view);
		// Index 0 is the marathon row and index 2 the football row; index 1 is the divider between
		// them.
		rows.getChildAt(0).performClick();
		Intent many = waitForStarted();
		assertEquals(SportMoreVoteActivity.class.getName(), many.getComponent().getClassName());
		assertEquals("1014", many.getStringExtra("mid"));
		rows.getChildAt(2).performClick();
		Intent two = waitForStarted();
		assertEquals(SportVoteActivity.class.getName(), two.getComponent().getClassName());
		assertEquals("1021", two.getStringExtra("mid"));
	}

	@Test
	public void myVideosListTheDownloadedFilesToPlayOrDelete() throws Exception {
		logIn("2", "篮球迷");
		// mkdirs simply returns false when the folder already exists.
		File dir = new File(Environment.getExternalStorageDirectory(), "koudai");
		dir.mkdirs();
		// Two video files and one other file, so the list is expected to leave out the .apk.
		File[] files = { new File(dir, "1101曼城vs利物浦.mp4"), new File(dir, "1201广州队.3gp"), new File(dir, "koudai.apk") };
		try {
			for (File file : files) {
				file.createNewFile();
			}
			// The list is static and emptied only when the screen is destroyed.
			MyVideoListActivity.playList.clear();
			Intent videos = fromMyBag(R.id.my_video_layout);
			ListView list = (ListView) open(MyVideoListActivity.class, videos).findViewById(R.id.myvideo_list);
			// Two rows, because the .apk is not listed.
			assertEquals(2, list.getAdapter().getCount());
			String first = MyVideoListActivity.playList.get(0).path;
			String second = MyVideoListActivity.playList.get(1).path;
			// Compared as sets, because the order in which the folder lists its files is not
			// fixed.
			assertEquals(new HashSet<String>(Arrays.asList(files[0].getPath(), files[1].getPath())),
					new HashSet<String>(Arrays.asList(first, second)));

			// Position 1 with id 1 picks the second entry; the player must receive that entry's
			// path and its index.
			list.performItemClick(null, 1, 1);
			Intent play = nextStarted();
			assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
			assertEquals(second, play.getStringExtra("your_video_path"));
			assertEquals(1, play.getIntExtra("index", -1));

			// A long press opens the choice only; the row's tap does not follow when the finger lifts.
			View row = list.getChildAt(1);
			// Down and up are sent at the same spot. Between them the main looper is advanced by
			// twice the long-press timeout, so the long press fires before the finger lifts.
			long down = SystemClock.uptimeMillis();
			list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, row.getLeft() + 5, row.getTop() + 5, 0));
			ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() * 2, TimeUnit.MILLISECONDS);
			list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, row.getLeft() + 5, row.getTop() + 5, 0));
			idle();
			// Nothing is started on release, and the choice dialog is up.
			assertNull(nextStarted());
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			// The listener is called directly for row 0 to get a fresh dialog for the first file.
			list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
			AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
			assertArrayEquals(new CharSequence[] { "播放", "删除" }, shadowOf(choice).getItems());
			// Item 1 deletes: the file is gone, the adapter shrinks to one row and the static list
			// keeps only the second path.
			shadowOf(choice).clickOnItem(1);
			assertFalse(new File(first).exists());
			assertEquals(1, list.getAdapter().getCount());
			assertEquals(second, MyVideoListActivity.playList.get(0).path);
		} finally {
			// Runs even when an assertion fails, so later runs start without these files; deleting
			// a file that is already gone just returns false.
			for (File file : files) {
				file.delete();
			}
		}
	}
}
