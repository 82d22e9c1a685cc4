/*
 * Tests the account screen. Logging out clears the app user, and the sina, qq and qqkj accounts
 * are each bound and unbound; the bindings must still show when the screen is opened again. A
 * second test covers the qqkj auth broadcast receiver. answer() plays out screens started for a
 * result by opening them and handing their result back to the caller.
 */
package com.elnotro.koudai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.elnotro.koudai.R;
import com.elnotro.koudai.ScreenTest;
import com.tencent.tauth.TAuthView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class WeiboActivityTest extends ScreenTest {

	private static String name(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Opens the screen started for a result and hands its result back to the one that started it. */
	private static void answer(Activity caller) throws Exception {
		// Takes the next start-for-result Intent and builds the class it names by reflection;
		// asSubclass throws if that class is not an Activity.
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		Activity next = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
				.asSubclass(Activity.class), started.intent).setup().get();
		if (next instanceof TencentActivity) {
			// A TencentActivity itself starts a screen for its result, so it is answered
			// recursively before its own result is read.
			answer(next);
		}
		// The result is read only once the screen is finishing, when it has been set.
		waitUntil(next::isFinishing);
		shadowOf(caller).receiveResult(started.intent, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
	}

	@Test
	public void logsOutAndBindsAndUnbindsEachAccount() throws Exception {
		// Logs in a user with id "1" and name "demo".
		logIn("1", "demo");
		WeiboActivity weibo = open(WeiboActivity.class);
		assertEquals("demo", name(weibo, R.id.koudai_weibo_name));
		click(weibo, R.id.koudai_button_cancel);
		// Logging out resets the label and clears the current login user.
		assertEquals("未绑定", name(weibo, R.id.koudai_weibo_name));
		assertNull(app().getCurrentLoginUser());

		click(weibo, R.id.sina_button_ok);
		assertEquals("新浪微博授权成功!", toast());
		// The sina binding completes on this screen, with an immediate toast.
		assertTrue(name(weibo, R.id.sina_weibo_name).startsWith("新浪用户"));

		click(weibo, R.id.qq_button_ok);
		// The qq binding goes through screens started for a result, so answer() completes it.
		answer(weibo);
		assertEquals("腾讯登录成功", toast());
		assertTrue(name(weibo, R.id.qq_weibo_name).startsWith("腾讯用户"));

		click(weibo, R.id.qqkj_button_ok);
		Intent auth = nextStarted();
		assertEquals(TAuthView.class.getName(), auth.getComponent().getClassName());
		Robolectric.buildActivity(TAuthView.class, auth).setup();
		// The qqkj toast comes from the auth screen's result reaching this screen asynchronously,
		// so it is awaited.
		waitForToast("QQ空间授权成功");
		assertTrue(name(weibo, R.id.qqkj_weibo_name).startsWith("QQ用户"));

		// The bindings are stored: the screen opened again shows them, and each unbinds.
		WeiboActivity again = open(WeiboActivity.class);
		int[][] rows = { { R.id.sina_weibo_name, R.id.sina_button_cancel }, { R.id.qq_weibo_name, R.id.qq_button_cancel },
				{ R.id.qqkj_weibo_name, R.id.qqkj_button_cancel } };
		for (int[] row : rows) {
			// The reopened screen shows the same names the first screen showed after binding.
			assertEquals(name(weibo, row[0]), name(again, row[0]));
			click(again, row[1]);
			assertEquals("未绑定", name(again, row[0]));
		}
	}

	@Test
	public void aSpaceBroadcastWithoutATokenIsIgnoredAndTheReceiverGoesWithTheScreen() {
		ActivityController<WeiboActivity> screen = Robolectric.buildActivity(WeiboActivity.class).setup();
		Intent auth = new Intent(TAuthView.AUTH_BROADCAST);
		// The auth broadcast carries no token extra, so the label must stay unbound.
		app().sendBroadcast(auth);
		idle();
		assertEquals("未绑定", name(screen.get(), R.id.qqkj_weibo_name));
		screen.pause().stop().destroy();
		// After destroy no receiver matches the broadcast, so the screen unregisters what it
		// registered.
		assertFalse(shadowOf(app()).hasReceiverForIntent(auth));
	}
}
