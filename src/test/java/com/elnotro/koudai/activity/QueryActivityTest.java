/*
 * Covers the month query screen, the day lists it opens, the rank menu and the rank screen. The
 * month's rows are checked against days, the offsets from today where the server holds matches,
 * filtered to the month shown, so the tests hold on any date. Touches are faked with swipe and
 * fling. Going offline is faked by pointing the HTTP proxy port at a closed socket, and
 * server.useAsProxy is called at the end of those tests.
 */
package com.elnotro.koudai.activity;

import static com.elnotro.koudai.activity.NewBagActivityTest.TODAY;
import static com.elnotro.koudai.activity.NewBagActivityTest.child;
import static com.elnotro.koudai.activity.NewBagActivityTest.fling;
import static com.elnotro.koudai.activity.NewBagActivityTest.next;
import static com.elnotro.koudai.activity.NewBagActivityTest.texts;
import static com.elnotro.koudai.activity.SportVoteActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ViewSwitcher;

import com.elnotro.koudai.KoudaiApplication;
import com.elnotro.koudai.R;
import com.elnotro.koudai.ScreenTest;
import com.elnotro.koudai.db.CacheDBUtils;
import com.elnotro.koudai.task.GetSportLoveTask;

import java.net.ServerSocket;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class QueryActivityTest extends ScreenTest {

	private static String md(LocalDate day) {
		// Month and day padded to two digits, as the rows label dates; March 3 gives 03月03日.
		return String.format("%02d月%02d日", day.getMonthValue(), day.getDayOfMonth());
	}

	/** The rows the month ought to show: the server's data has matches on these days from today. */
	private static List<String> days(YearMonth month) {
		List<String> out = new ArrayList<String>();
		// Offsets near a month's end fall into two months, and each month keeps only its own.
		for (int d : new int[] { -5, -2, -1, 0, 1, 2, 6 })
			if (YearMonth.from(LocalDate.now().plusDays(d)).equals(month))
				out.add(md(LocalDate.now().plusDays(d)));
		return out;
	}

	private static ViewGroup page(QueryActivity q) {
		// The page on show is the switcher's first child once only one child remains.
		return (ViewGroup) ((ViewSwitcher) q.findViewById(R.id.viewSwitcher)).getChildAt(0);
	}

	/** The dates of the month's rows once the month on its way in has been swapped in. */
	private static List<String> rows(QueryActivity q) {
		// While a month slides in, the switcher holds two pages, so waiting for one means the swap
		// is done.
		waitUntil(() -> ((ViewSwitcher) q.findViewById(R.id.viewSwitcher)).getChildCount() == 1);
		List<String> out = texts(page(q));
		// Keeps only date-like texts and drops counts and other labels.
		out.removeIf(t -> !t.matches("\\d\\d月\\d\\d日"));
		return out;
	}

	private static QueryActivity openMonth() {
		QueryActivity q = open(QueryActivity.class);
		waitUntil(() -> rows(q).size() > 0);
		// The current month's rows must match days exactly and in order.
		assertEquals(days(YearMonth.now()), rows(q));
		return q;
	}

	private static void arrow(QueryActivity q, int id, YearMonth month) {
		q.findViewById(id).performClick();
		// Each arrow tap must show that month's days, with the header giving the year, 年, the
		// two-digit month and 月.
		assertEquals(days(month), rows(q));
		assertEquals(String.format("%d年%02d月", month.getYear(), month.getMonthValue()), text(q, R.id.query_date_text));
	}

	/** A finger put down on the row at x and lifted dx pixels to the right. */
	static void swipe(View row, float x, float dx) {
		// Down at x and up at x + dx, 50 ms later and at the same height: dx 0 is a tap, and dx
		// 200 a swipe that must open nothing.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x + dx, 10, 0));
		idle();
	}

	/** Two taps at different spots of a match row each open the match. */
	static void tapsOpen(View row, String mid) {
		// x 10 and x 100 cover two places on the row.
		for (float x : new float[] { 10, 100 }) {
			swipe(row, x, 0);
			assertEquals(mid, next(SportVoteActivity.class).getStringExtra("mid"));
		}
	}

	private static void offline() throws Exception {
		// Binds a free port, sets the proxy port to it and then closes it, so requests sent
		// through the proxy find nothing listening.
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
	}

	private static void dayShows(Query2Activity list, String text, LocalDate day) {
		// Waits for the text in the switcher, then checks that the header names the day.
		waitUntil(() -> texts(list.findViewById(R.id.viewSwitcher)).contains(text));
		assertEquals(day + "赛事", text(list, R.id.header_text));
	}

	@Test
	public void monthRowsArrowsAndTheDateDialogOpeningThePickedDay() {
		QueryActivity q = openMonth();
		// Today's row counts five matches.
		assertEquals("5", text(child(page(q), md(LocalDate.now())), R.id.num));

		// Picks tomorrow unless tomorrow is the first of a month, and yesterday in that case, so
		// the picked day lies in the current month.
		LocalDate pick = LocalDate.now().plusDays(1).getDayOfMonth() > 1 ? LocalDate.now().plusDays(1) : LocalDate.now().minusDays(1);
		q.findViewById(R.id.query_date).performClick();
		NewBagActivityTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "" + pick.getDayOfMonth()).performClick();
		Intent day = next(Query2DayActivity.class);
		assertEquals(pick.toString(), day.getStringExtra("back_date"));
		Query2DayActivity d = open(Query2DayActivity.class, day);
		// Tomorrow and yesterday have different teams on the server, so the expected team depends
		// on which day was picked.
		waitUntil(() -> texts(d.findViewById(R.id.show_view)).contains(pick.isAfter(LocalDate.now()) ? "拜仁慕尼黑" : "广东宏远"));
		assertEquals(pick + "赛事", text(d, R.id.header_text));

		YearMonth now = YearMonth.now();
		// A second tap while the month loads is ignored.
		q.findViewById(R.id.query_right_icon).performClick();
		arrow(q, R.id.query_right_icon, now.plusMonths(1));
		arrow(q, R.id.query_left_icon, now);
		// A month shown from the store hides the notice of an empty month shown before it.
		assertEquals(View.INVISIBLE, q.findViewById(R.id.no_ports_message).getVisibility());
		arrow(q, R.id.query_left_icon, now.minusMonths(1));
		// A year back, the same month is not taken from this year's store.
		for (int i = 2; i <= 12; i++)
			arrow(q, R.id.query_left_icon, now.minusMonths(i));
	}

	@Test
	public void aTappedRowOpensTheDayWhichFlingsAndRefreshes() {
		QueryActivity q = openMonth();
		View row = child(page(q), md(LocalDate.now()));
		// The 200-pixel swipe opens nothing, while taps at x 100 and x 10 each open the day.
		swipe(row, 10, 200);
		assertNull(nextStarted());
		swipe(row, 100, 0);
		assertEquals(TODAY, next(Query2Activity.class).getStringExtra("back_date"));
		swipe(row, 10, 0);
		Intent day = next(Query2Activity.class);
		assertEquals(TODAY, day.getStringExtra("back_date"));

		Query2Activity list = open(Query2Activity.class, day);
		ViewGroup shown = list.findViewById(R.id.viewSwitcher);
		dayShows(list, "阿森纳", LocalDate.now());
		assertTrue(texts(shown).containsAll(List.of("足球", "篮球", "田径", "水上")));
		tapsOpen(child(shown.getChildAt(0), "阿森纳"), "1001");
		fling(list, true);
		dayShows(list, "拜仁慕尼黑", LocalDate.now().plusDays(1));
		fling(list, false);
		dayShows(list, "阿森纳", LocalDate.now());

		// Kept so that the wait can spot when refresh has replaced the first row.
		View before = ((ViewGroup) shown.getChildAt(0)).getChildAt(0);
		list.findViewById(R.id.fresh).performClick();
		waitUntil(() -> ((ViewGroup) shown.getChildAt(0)).getChildAt(0) != before);
		// Refresh replaces the rows instead of adding to them, so 阿森纳 appears only once.
		assertEquals(1, Collections.frequency(texts(shown), "阿森纳"));

		// Flings skip the days without matches, and past the last one the screen says so.
		fling(list, true);
		dayShows(list, "拜仁慕尼黑", LocalDate.now().plusDays(1));
		fling(list, true);
		dayShows(list, "山东泰山", LocalDate.now().plusDays(2));
		fling(list, true);
		dayShows(list, "切尔西", LocalDate.now().plusDays(6));
		fling(list, true);
		// Past the last day with matches, a toast names that day and the list stays on it.
		assertEquals(LocalDate.now().plusDays(6) + "之后已无赛事", toast());
		fling(list, false);
		dayShows(list, "山东泰山", LocalDate.now().plusDays(2));
	}

	@Test
	public void offlineTheStoredMonthStillShowsAndAnotherSaysNetworkError() throws Exception {
		openMonth();
		// The cache key is the year and the unpadded month joined by a dash, so March gives the
		// year followed by -3.
		String month = LocalDate.now().getYear() + "-" + LocalDate.now().getMonthValue();
		// The month must be in the store before going offline, so the second opening can show it
		// from there.
		waitUntil(() -> CacheDBUtils.getQueryBeanList(app().getDB(), month).size() > 0);
		offline();
		QueryActivity q = openMonth();
		// The stored month shows with no error toast; the next month, which is not stored, shows
		// no rows and the network error.
		assertNull(toast());
		q.findViewById(R.id.query_right_icon).performClick();
		assertEquals(List.of(), rows(q));
		assertEquals("网络异常！", toast());
		server.useAsProxy();
	}

	@Test
	public void aDayOpenedOfflineFlingsOnceRefreshed() throws Exception {
		// The sport list is loaded while online, because the day list groups by it.
		new GetSportLoveTask().execute();
		waitUntil(() -> KoudaiApplication.sport_love_list.size() > 0);
		offline();
		Query2Activity list = open(Query2Activity.class, new Intent(app(), Query2Activity.class).putExtra("back_date", TODAY));
		waitForToast("网络异常！");
		// A fling after the failed load must not stop later flings: once refreshed, the list
		// flings to tomorrow.
		fling(list, true);
		server.useAsProxy();
		list.findViewById(R.id.fresh).performClick();
		dayShows(list, "阿森纳", LocalDate.now());
		fling(list, true);
		dayShows(list, "拜仁慕尼黑", LocalDate.now().plusDays(1));
	}

	@Test
	public void theMenuUnderTheHeaderListsTheRanksAndOneOpensItsPageAndComments() {
		QueryActivity q = open(QueryActivity.class);
		View menu = q.findViewById(R.id.rank);
		// Refresh fetches the ranks again and rebuilds the menu with them.
		q.findViewById(R.id.fresh).performClick();
		waitUntil(() -> texts(menu).contains("竞猜总榜"));
		q.findViewById(R.id.header_text_area).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		// The menu's entries, exactly and in order.
		assertEquals(List.of("赛事查询", "竞猜总榜", "足球竞猜榜", "篮球竞猜榜"), texts(menu));
		child(menu, "竞猜总榜").performClick();
		assertEquals(View.INVISIBLE, menu.getVisibility());
		Intent intent = next(RankActivity.class);
		// The total ranking opens with tid 1.
		assertEquals("1", intent.getStringExtra("tid"));

		RankActivity rank = open(RankActivity.class, intent);
		View comments = rank.findViewById(R.id.show_comment_view);
		waitUntil(() -> texts(comments).contains("这周猜中了三场，继续加油"));
		assertEquals("竞猜总榜", text(rank, R.id.header_text));
		// The ranking table is HTML loaded into the WebView; the assertion message shows it on
		// failure.
		String table = shadowOf((WebView) rank.findViewById(R.id.show_view)).getLastLoadDataWithBaseURL().data;
		assertTrue(table, table.contains("<td>1</td><td>球迷小王</td>"));
	}

	@Test
	public void aClosedRankScreenNoLongerListensForQQZoneAuthorization() {
		ActivityController<RankActivity> c = Robolectric.buildActivity(RankActivity.class,
				new Intent(app(), RankActivity.class).putExtra("tid", "1").putExtra("name", "竞猜总榜")).setup();
		// Waits for the comments, so the screen has finished loading before it is closed.
		waitUntil(() -> ((ViewGroup) c.get().findViewById(R.id.show_comment_view)).getChildCount() > 0);
		c.get().findViewById(R.id.back).performClick();
		c.pause().stop().destroy();
		// After destroy, no receiver is left registered for the authorization browser action.
		assertTrue(shadowOf(app()).getReceiversForIntent(new Intent("com.tencent.auth.BROWSER")).isEmpty());
	}
}
