/*
 * Screen tests for the index screen. The first test stores two chosen categories and a logged-in
 * user. It checks that the match list shows only those categories and that a reward dialog
 * appears. It then steps through the three message banners five seconds apart until the banner
 * hides. A refresh must keep the row count and show no second reward dialog. The other tests check
 * that destroying the screen freezes the banner, and that a non-JSON reply from a gateway shows no
 * banner.
 */
package com.elnotro.koudai.activity;

import static com.elnotro.koudai.activity.NewBagActivityTest.texts;
import static com.elnotro.koudai.activity.SportVoteActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import com.elnotro.koudai.R;
import com.elnotro.koudai.ScreenTest;
import com.elnotro.koudai.Urls;
import com.elnotro.koudai.db.DBUtils;
import com.elnotro.koudai.http.HttpUtils;
import com.elnotro.koudai.model.SportLoveBean;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class IndexActivityTest extends ScreenTest {

	/** Stores a chosen category as the match category settings do. */
	private static void choose(String cid, String id, String title) {
		// SportSmall is an inner class, so it needs an outer SportLoveBean instance.
		SportLoveBean.SportSmall small = new SportLoveBean().new SportSmall();
		small.setCid(cid);
		small.setId(id);
		small.setTitle(title);
		DBUtils.insertSetting(small, app().getDB());
	}

	/** The banner shows text, then the next one 5 s later. */
	private static void banner(IndexActivity index, String text) {
		assertEquals(View.VISIBLE, index.findViewById(R.id.message_bg).getVisibility());
		assertEquals("恭喜您！在" + text + "获胜，您猜中了！", text(index, R.id.message));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	@Test
	public void todaysChosenMatchesThenTheRewardAndTheMessagesOfALoggedInUser() {
		// Only 英超 and NBA are chosen, so rows from other categories, such as 广州队 or 水上, must not
		// appear.
		choose("1", "101", "英超");
		choose("2", "201", "NBA");
		logIn("1", "球迷小王");
		IndexActivity index = open(IndexActivity.class);
		View list = index.findViewById(R.id.show_view);
		// Waits for both the first banner text and the reward dialog, since they arrive
		// separately.
		waitUntil(() -> text(index, R.id.message).length() > 0 && ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(texts(list).containsAll(List.of("足球", "阿森纳", "篮球", "湖人")));
		assertFalse(texts(list).contains("广州队"));
		assertFalse(texts(list).contains("水上"));

		ShadowAlertDialog reward = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("获奖提醒", reward.getTitle());
		assertEquals("球迷小王，恭喜您共猜中3场比赛，获得30个金币！", reward.getMessage());

		banner(index, "曼城 vs 利物浦中竞猜曼城");
		banner(index, "田径大奖赛男子100米中竞猜赵明");
		banner(index, "阿森纳 vs 切尔西中竞猜阿森纳");
		// After the third banner the background hides.
		assertEquals(View.INVISIBLE, index.findViewById(R.id.message_bg).getVisibility());
		// Waits until the server reports 暂无新消息 for uid 1, which means the shown messages are no
		// longer pending there.
		waitUntil(() -> HttpUtils.getURIData(Urls.MESSAGE + "?uid=1", null).contains("暂无新消息"));

		// 刷新 rebuilds the list once, and the reward already shown is not shown again.
		int rows = ((ViewGroup) list).getChildCount();
		index.findViewById(R.id.index_fresh).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		boolean[] queued = new boolean[1];
		// SERIAL_EXECUTOR runs tasks in order, so once this marker has run, every AsyncTask queued
		// before it (the refresh) has run too.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> queued[0] = true);
		waitUntil(() -> queued[0] && !progress.isShowing());
		assertEquals(rows, ((ViewGroup) list).getChildCount());
		// The same dialog object means the refresh built no new reward dialog.
		assertSame(reward, shadowOf(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void leavingTheScreenStopsTheMessageBanner() {
		logIn("3", "跑友老李");
		ActivityController<IndexActivity> screen = Robolectric.buildActivity(IndexActivity.class).setup();
		IndexActivity index = screen.get();
		waitUntil(() -> text(index, R.id.message).length() > 0);
		// After destroy, five seconds of idling must not advance the banner, so it stays visible.
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.VISIBLE, index.findViewById(R.id.message_bg).getVisibility());
	}

	@Test
	public void aMessageReplyWithoutJsonIsIgnored() throws Exception {
		// A gateway in the way answers every request with its own plain-text page.
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/", exchange -> {
			byte[] page = "Service Unavailable".getBytes();
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		gateway.start();
		// Sends the app's HTTP traffic through the gateway instead of the test server.
		System.setProperty("http.proxyPort", String.valueOf(gateway.getAddress().getPort()));
		try {
			logIn("3", "跑友老李");
			IndexActivity index = open(IndexActivity.class);
			Dialog progress = ShadowDialog.getLatestDialog();
			waitUntil(() -> !progress.isShowing());
			boolean[] queued = new boolean[1];
			AsyncTask.SERIAL_EXECUTOR.execute(() -> queued[0] = true);
			waitUntil(() -> queued[0]);
			idle();
			// A reply that isn't JSON leaves the banner hidden.
			assertEquals(View.INVISIBLE, index.findViewById(R.id.message_bg).getVisibility());
		} finally {
			gateway.stop(0);
			// Points the proxy back at the test server for the tests that follow.
			server.useAsProxy();
		}
	}
}
