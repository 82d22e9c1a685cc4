package com.elnotro.koudai;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.elnotro.koudai.db.DBUtils;
import com.elnotro.koudai.model.User;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

/** What the screen tests share: one stand-in server for the whole run, screens opened as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

	protected static StandInServer server;

	@Before
	public void useServer() throws Exception {
		if (server == null) {
			server = StandInServer.start("1.0");
		}
		server.useAsProxy();
	}

	protected static KoudaiApplication app() {
		return (KoudaiApplication) RuntimeEnvironment.getApplication();
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background work and the main looper run until the condition holds (10 s at most). */
	protected static void waitUntil(BooleanSupplier done) {
		long end = System.nanoTime() + 10_000_000_000L;
		idle();
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.nanoTime() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
	}

	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the screen to start another one and returns its intent. */
	protected static Intent waitForStarted() {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast(String text) {
		waitUntil(() -> text.equals(toast()));
	}

	/** Stores a logged-in user as the login and register screens do. */
	protected static User logIn(String uid, String name) {
		User user = new User();
		user.setId(uid);
		user.setName(name);
		user.setPwd("123456");
		DBUtils.insertUser(user, app().getDB());
		app().setCurrentLoginUser(user);
		return user;
	}

	/** Runs the step as the platform runs an app that targets the given SDK (from 24 on, world-readable preferences throw). */
	protected static void targeting(int sdk, Runnable step) {
		ApplicationInfo info = app().getApplicationInfo();
		int target = info.targetSdkVersion;
		info.targetSdkVersion = sdk;
		try {
			step.run();
		} finally {
			info.targetSdkVersion = target;
		}
	}
}
