/*
 * Exercises the home screen: its match carousel, sport grid, news and video tabs and refresh. Each
 * tap is followed to the screen it starts, and the grid's day list is then flung across days. The
 * static helpers texts, find, child, fling and next walk view trees and fake gestures, and
 * QueryActivityTest reuses them. The expected teams, counts and match ids come from the server
 * data the tests run against, keyed by today's date.
 */
package com.elnotro.koudai.activity;

import static com.elnotro.koudai.activity.SportVoteActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnotro.koudai.KoudaiApplication;
import com.elnotro.koudai.R;
import com.elnotro.koudai.ScreenTest;
import com.elnotro.koudai.Urls;
import com.elnotro.koudai.playonline.VideoPlayerActivity;
import com.elnotro.koudai.service.DownLoadVideoService;
import com.elnotro.koudai.task.GetSportLoveTask;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class NewBagActivityTest extends ScreenTest {

	/**
	 * Today in yyyy-MM-dd form, the form the day screens receive as back_date.
	 */
	static final String TODAY = LocalDate.now().toString();

	/** The texts shown under v, depth first. */
	static List<String> texts(View v) {
		// A TextView's own text comes before its children's, and hidden views are included, unlike
		// MyBagActivityTest's shown.
		List<String> out = new ArrayList<String>();
		if (v instanceof TextView)
			out.add(((TextView) v).getText().toString());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	/** The first view under v that shows text. */
	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		View found = null;
		// Stops at the first match in depth-first order, and returns null when no view shows the
		// text.
		for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			found = find(((ViewGroup) v).getChildAt(i), text);
		return found;
	}

	/** The child of parent holding the view that shows text. */
	static View child(View parent, String text) {
		// Climbs from the found view until its parent is parent, so text must be shown somewhere
		// under parent.
		View v = find(parent, text);
		while (v.getParent() != parent)
			v = (View) v.getParent();
		return v;
	}

	/** A quick horizontal swipe as the screen's gesture detector reports it; leftwards shows what comes next. */
	static void fling(GestureDetector.OnGestureListener screen, boolean left) {
		// Down at x 400 and move at x 100 with velocity -2000 make the leftward swipe; for the
		// rightward one, both positions and the velocity are swapped. The vertical drift is only
		// 10 pixels.
		screen.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left ? 400 : 100, 300, 0),
				MotionEvent.obtain(0, 90, MotionEvent.ACTION_MOVE, left ? 100 : 400, 310, 0), left ? -2000 : 2000, 0);
	}

	/** The screen started last, checked to be cls. */
	static Intent next(Class<?> cls) {
		// Fails, naming the expected class, if a different screen was started.
		Intent intent = nextStarted();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void carouselAndSportsGridOpenTheMatchesAndTheDayWhichFlings() {
		// The categories the loading screen fetches at the app's start (LoadingTask); the day list groups by them.
		new GetSportLoveTask().execute();
		NewBagActivity home = open(NewBagActivity.class);
		ViewPager pager = home.findViewById(R.id.recommend_sport);
		View grid = home.findViewById(R.id.three_views);
		// Waits for three things that load separately: the carousel adapter, the grid's categories
		// and the shared sport list.
		waitUntil(() -> pager.getAdapter() != null && texts(grid).contains("水上") && KoudaiApplication.sport_love_list.size() > 0);
		// The server's carousel holds ten entries.
		assertEquals(10, pager.getAdapter().getCount());
		assertEquals("足球", text(child(pager, "阿森纳"), R.id.text_cate));
		child(pager, "阿森纳").performClick();
		assertEquals("1001", next(SportVoteActivity.class).getStringExtra("mid"));
		// Moves to page 2 so that the 龙舟 entry is laid out; it counts five matches and opens the
		// many-choice screen.
		pager.setCurrentItem(2);
		assertEquals("共 5 场赛事", text(child(pager, "龙舟"), R.id.count));
		child(pager, "龙舟").performClick();
		assertEquals("1005", next(SportMoreVoteActivity.class).getStringExtra("mid"));

		// The grid counts two football matches for today.
		assertEquals("2", text(child(grid, "足球"), R.id.sport_item_num));
		child(grid, "足球").performClick();
		Intent day = next(NewQuery2Activity.class);
		assertEquals(TODAY, day.getStringExtra("back_date"));
		NewQuery2Activity list = open(NewQuery2Activity.class, day);
		View shown = list.findViewById(R.id.viewSwitcher);
		waitUntil(() -> texts(shown).contains("广州队"));
		// The switcher's first child is the page shown; taps on its 阿森纳 row open match 1001.
		QueryActivityTest.tapsOpen(child(((ViewGroup) shown).getChildAt(0), "阿森纳"), "1001");
		assertTrue(texts(shown).contains("阿森纳"));
		assertFalse(texts(shown).contains("湖人"));
		fling(list, true);
		waitUntil(() -> texts(shown).contains("拜仁慕尼黑"));
		// The header names the day, for example tomorrow's date followed by 赛事.
		assertEquals(LocalDate.now().plusDays(1) + "赛事", text(list, R.id.header_text));
		assertFalse(texts(shown).contains("阿森纳"));
		fling(list, false);
		waitUntil(() -> texts(shown).contains("阿森纳"));
		assertEquals(TODAY + "赛事", text(list, R.id.header_text));
		// Football has matches today and the next two days; the third day says it has none.
		fling(list, true);
		waitUntil(() -> texts(shown).contains("拜仁慕尼黑"));
		fling(list, true);
		waitUntil(() -> texts(shown).contains("山东泰山"));
		fling(list, true);
		waitUntil(() -> list.findViewById(R.id.no_ports_message).getVisibility() == View.VISIBLE);
		// The empty-day notice gives the day of the month padded to two digits, so 5 shows as 05.
		assertEquals(String.format("%02d", LocalDate.now().plusDays(3).getDayOfMonth()), text(list, R.id.no_date_text));
	}

	@Test
	public void opensOnAPlatformThatRefusesWorldReadablePreferences() {
		// Under target SDK 24, asking for world-readable preferences throws, yet the grid must
		// still load.
		targeting(24, () -> {
			View grid = open(NewBagActivity.class).findViewById(R.id.three_views);
			waitUntil(() -> texts(grid).contains("水上"));
		});
	}

	@Test
	public void newsOpenTheItemVideosPlayAndDownloadAndRefreshShowsTheSports() {
		NewBagActivity home = open(NewBagActivity.class);
		View grid = home.findViewById(R.id.three_views);
		// The news tab fills the same grid area with news items.
		home.findViewById(R.id.two_news).performClick();
		waitUntil(() -> texts(grid).contains("曼城主场2比1力克利物浦"));
		child(grid, "曼城主场2比1力克利物浦").performClick();
		NewsDetailActivity news = open(NewsDetailActivity.class, next(NewsDetailActivity.class));
		waitUntil(() -> text(news, R.id.news_detail_title).equals("曼城主场2比1力克利物浦"));
		assertTrue(text(news, R.id.news_detail_content).startsWith("曼城凭借下半场的进球"));

		home.findViewById(R.id.three_video).performClick();
		waitUntil(() -> texts(grid).contains("曼城 vs 利物浦"));
		View video = child(grid, "曼城 vs 利物浦");
		String url = Urls.IMAGE_URL + "video/mci-liv.mp4";
		video.findViewById(R.id.vedio_play).performClick();
		assertEquals(url, next(VideoPlayerActivity.class).getStringExtra("url"));
		// The first download tap starts the service and stores the URL; the second is refused with
		// a toast while that download is recorded.
		video.findViewById(R.id.vedio_download).performClick();
		assertEquals(DownLoadVideoService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertEquals(url, app().getSharedPreferences("videoInfo", Context.MODE_PRIVATE).getString("video_url", null));
		video.findViewById(R.id.vedio_download).performClick();
		assertEquals("已经在下载中，请去下载管理查看！", toast());

		// Refresh brings the sport categories back into the grid.
		home.findViewById(R.id.index_fresh).performClick();
		waitUntil(() -> texts(grid).contains("田径"));
	}
}
