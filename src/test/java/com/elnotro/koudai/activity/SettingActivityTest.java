/*
 * Tests the settings screen and each screen its rows open, under Robolectric. The reminder toggle
 * starts and stops RemindService, whose notification leads back to settings. The sport pickers
 * store the chosen category ids as one string, and that string filters the day's match list. The
 * about, suggestion, recommendation, app wall and help screens are covered too. Most tests go
 * through fromSettings, which clicks a row and opens the screen it started with the very Intent it
 * started, so extras match what the app passes; rows, row and texts then read the resulting views.
 */
package com.elnotro.koudai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.elnotro.koudai.R;
import com.elnotro.koudai.ScreenTest;
import com.elnotro.koudai.db.DBUtils;
import com.elnotro.koudai.guard.GuardActivity;
import com.elnotro.koudai.http.HttpUtils;
import com.elnotro.koudai.model.SportLoveBean;
import com.elnotro.koudai.service.RemindService;
import com.elnotro.koudai.utils.SettingUtil;
import com.tencent.appwallsdk.activity.QQAppWallActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class SettingActivityTest extends ScreenTest {

	@Test
	public void remindersNotifyOfTheChosenCategoriesUntilTurnedOff() {
		// SportSmall is an inner class, so it needs an enclosing SportLoveBean instance; the
		// stored category (cid 2, id 201, title NBA) is what the reminder text names later.
		SportLoveBean.SportSmall nba = new SportLoveBean().new SportSmall();
		nba.setCid("2");
		nba.setId("201");
		nba.setTitle("NBA");
		DBUtils.insertSetting(nba, app().getDB());
		SettingActivity settings = open(SettingActivity.class);
		// Before the toggle is tapped, opening settings starts no service, so reminders begin off.
		assertNull(shadowOf(app()).getNextStartedService());
		settings.findViewById(R.id.remind_function).performClick();
		assertEquals("已开启赛事提醒", toast());
		// The recorded start Intent is checked to target RemindService, then used to build and run
		// the service by hand with flags 0 and start id 1; the controller is kept so the service
		// can be torn down at the end.
		ServiceController<RemindService> service = Robolectric.buildService(RemindService.class,
				is(RemindService.class, shadowOf(app()).getNextStartedService())).create().startCommand(0, 1);

		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification with id 0 appears asynchronously, so the test polls for it instead of
		// reading it at once.
		waitUntil(() -> shadowOf(manager).getNotification(0) != null);
		Notification notification = shadowOf(manager).getNotification(0);
		// The text names the stored category and a count of one match for today.
		assertEquals("今日有NBA1场比赛，记得准时观看！", shadowOf(notification).getContentText());

		// Its tap opens the settings again, which clears it and, the reminders being on, starts the service.
		SettingActivity tapped = open(SettingActivity.class, shadowOf(notification.contentIntent).getSavedIntent());
		assertNull(shadowOf(manager).getNotification(0));
		is(RemindService.class, shadowOf(app()).getNextStartedService());
		tapped.findViewById(R.id.remind_function).performClick();
		assertEquals("已关闭赛事提醒", toast());
		// Turning reminders off shows up as a recorded stop request for RemindService.
		assertEquals(RemindService.class.getName(),
				shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		// The service built by hand is destroyed by hand, since the controller owns its lifecycle.
		service.destroy();
		open(SettingActivity.class);
		// With reminders now off, a fresh settings screen starts no service.
		assertNull(shadowOf(app()).getNextStartedService());
	}

	@Test
	public void chosenCategoriesAreSentForTheDaysMatches() {
		ViewGroup tops = rows(fromSettings(R.id.sport_layout, SportSettingAcitivity.class));
		// The category list fills asynchronously, so rows are searched only once at least one
		// exists.
		waitUntil(() -> tops.getChildCount() > 0);
		row(tops, "篮球").performClick();
		// The top-level row passes its cid to the second picker: basketball carries id "2".
		Intent basketball = is(Sport2SettingAcitivity.class, nextStarted());
		assertEquals("2", basketball.getStringExtra("id"));
		ViewGroup subs = rows(open(Sport2SettingAcitivity.class, basketball));
		row(subs, "NBA").performClick();
		row(subs, "CBA").performClick();
		// Stored format is cid, '@', then the chosen ids joined by '|': NBA 201 and CBA 202 under
		// cid 2 give "2@201|202"; tapping CBA again removes it, leaving "2@201".
		assertEquals("2@201|202", SettingUtil.getIDS(app().getDB()));
		row(subs, "CBA").performClick();
		assertEquals("2@201", SettingUtil.getIDS(app().getDB()));

		ViewGroup again = rows(open(Sport2SettingAcitivity.class, basketball));
		// A reopened picker marks chosen rows by showing sport_sellect and hides it on others with
		// INVISIBLE, not GONE.
		assertEquals(View.VISIBLE, row(again, "NBA").findViewById(R.id.sport_sellect).getVisibility());
		assertEquals(View.INVISIBLE, row(again, "CBA").findViewById(R.id.sport_sellect).getVisibility());

		// back_date is given as LocalDate.toString, the ISO yyyy-MM-dd form, for today.
		Intent today = new Intent(app(), Query2Activity.class).putExtra("back_date", LocalDate.now().toString());
		View day = open(Query2Activity.class, today).findViewById(R.id.viewSwitcher);
		// The day list holds one team's name and lacks the other's, showing that the stored ids
		// reach the match query.
		waitUntil(() -> texts(day).contains("湖人"));
		assertFalse(texts(day).contains("阿森纳"));
	}

	@Test
	public void opensOnAPlatformThatRefusesWorldReadablePreferences() {
		// targeting(24) runs the block as an app targeting API 24, where world-readable
		// preferences throw SecurityException; the screen must still open and show its header.
		targeting(24, () -> assertEquals("设置",
				((TextView) open(SettingActivity.class).findViewById(R.id.header_text)).getText().toString()));
	}

	@Test
	public void aboutShowsTheVersion() {
		TextView version = fromSettings(R.id.about_layout, AboutActivity.class).findViewById(R.id.version_num);
		// The version line is built from the app's version name, 1.0.
		assertEquals("软件版本：v1.0", version.getText().toString());
	}

	@Test
	public void ratingWithoutAnAppStoreSaysSo() {
		AboutActivity about = fromSettings(R.id.about_layout, AboutActivity.class);
		// No installed app handles market: links.
		shadowOf(app()).checkActivities(true);
		about.findViewById(R.id.score).performClick();
		// With activity checks on, the market Intent resolves to nothing, and the screen shows
		// this toast instead of failing.
		assertEquals("未找到应用市场", toast());
	}

	@Test
	public void anEmptySuggestionIsRefusedAndAGoodOneSent() {
		SuggestActivity suggest = fromSettings(R.id.suggest_layout, SuggestActivity.class);
		// An empty suggestion is refused locally with the please_input_suggest string; nothing is
		// sent.
		suggest.findViewById(R.id.fresh).performClick();
		assertEquals(suggest.getString(R.string.please_input_suggest), toast());
		((EditText) suggest.findViewById(R.id.suggest_content)).setText("希望增加网球赛事");
		((EditText) suggest.findViewById(R.id.suggest_contact)).setText("t4@sportsapp.example");
		suggest.findViewById(R.id.fresh).performClick();
		// The filled form is sent asynchronously; success shows a toast and closes the screen.
		waitForToast("提交反馈意见成功");
		assertTrue(suggest.isFinishing());
	}

	@Test
	public void recommendedAppsPageShowsTheServersPage() {
		WebView web = fromSettings(R.id.recommend_layout, SendYouAppActivity.class).findViewById(R.id.sendyouapp_web);
		// The page arrives through loadDataWithBaseURL after an asynchronous fetch, so the test
		// polls until that call is recorded.
		waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("精品推荐"));
	}

	@Test
	public void hotRecommendationsOpenTheAppWallAndBackClosesItAfterItsAnimation() {
		QQAppWallActivity wall = fromSettings(R.id.hot_layout, QQAppWallActivity.class);
		// The wall's views are found by resource name through byName rather than by R constants.
		assertEquals("热门推荐", ((TextView) byName(wall, "qqappwall_webview_title_text")).getText().toString());
		WebView web = (WebView) ((ViewGroup) byName(wall, "qqappwall_framelayout_webview")).getChildAt(0);
		assertEquals("http://appwall.example/recommend", shadowOf(web).getLastLoadedUrl());
		// The page the web view loads lists the recommended apps.
		String page = HttpUtils.getURIData(shadowOf(web).getLastLoadedUrl(), null);
		// The loaded URL is fetched again directly to check its content; the page itself is the
		// failure message, so a failing run shows what came back.
		assertTrue(page, page.contains("口袋天气") && page.contains("跑步助手"));
		// Back ends in the activity's finish() (Robolectric's onBackPressed skips overrides of it).
		wall.finish();
		// Robolectric draws no frames: run the closing animation's clock from its first frame past its end.
		Animation closing = byName(wall, "qqappwall_webview_root").getAnimation();
		closing.getTransformation(0, new Transformation());
		// At time 0 the closing animation has only begun, so finish has not taken effect yet.
		assertFalse(wall.isFinishing());
		closing.getTransformation(closing.getDuration(), new Transformation());
		// Once the clock reaches the animation's duration, its end completes the finish.
		assertTrue(wall.isFinishing());
	}

	@Test
	public void helpShowsTheGuideAgainAndItsEndClosesIt() {
		// Seeds the "position" preferences with flag 1 before the guide opens from help.
		app().getSharedPreferences("position", 0).edit().putInt("flag", 1).commit();
		GuardActivity guide = fromSettings(R.id.help_layout, GuardActivity.class);
		assertFalse(guide.isFinishing());
		// Page 4 followed by scroll state 0 (idle) is how the guide learns it sits on its last
		// page; only then does start_app respond.
		guide.onPageScrolled(4, 0, 0);
		guide.onPageScrollStateChanged(0);
		guide.findViewById(R.id.start_app).performClick();
		assertTrue(guide.isFinishing());
		// Opened from help, the guide's end just closes it and starts nothing, unlike the
		// first-start path.
		assertNull(nextStarted());
	}

	/** Taps the settings row and opens the screen it starts, as it starts it. */
	private static <T extends Activity> T fromSettings(int row, Class<T> cls) {
		open(SettingActivity.class).findViewById(row).performClick();
		// nextStarted yields the Intent the row click started; is() checks its target before that
		// same Intent opens the screen.
		return open(cls, is(cls, nextStarted()));
	}

	private static Intent is(Class<?> cls, Intent intent) {
		// Fails when the Intent targets another class; returns the Intent unchanged so a call can
		// be chained.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static View byName(Activity screen, String id) {
		// Resolves the id by name within the screen's own package, for views referenced here only
		// by name.
		return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
	}

	private static ViewGroup rows(Activity screen) {
		// Both sport pickers use this list id, so one helper serves both.
		return screen.findViewById(R.id.sports_type_listview);
	}

	private static View row(ViewGroup rows, String title) {
		// Linear search by the sport_name label; the first row with that exact text wins.
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (title.equals(((TextView) row.findViewById(R.id.sport_name)).getText().toString())) {
				return row;
			}
		}
		// A missing row fails the test and names the title it looked for.
		throw new AssertionError("no row " + title);
	}

	private static String texts(View view) {
		// Depth-first walk: each TextView (EditText and Button included) adds its text and a
		// newline, so a group holding "A" and "B" yields "A\nB\n"; other leaf views add nothing.
		String all = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all += texts(((ViewGroup) view).getChildAt(i));
		}
		return all;
	}
}
