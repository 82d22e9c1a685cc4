package com.elnotro.koudai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnotro.koudai.guard.GuardActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StandInServer;

/**
 * The start: the host's part of launching the app. Creates /sdcard when missing, starts the stand-in
 * server, points the app at it, launches the manifest's launcher activity with the real KoudaiApplication,
 * follows each activity that the running screen starts, and prints every screen's class and the texts it shows.
 * Run by the README's start command (mvn -q test -Dtest=StartApp); not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		new File("/sdcard").mkdir();
		StandInServer server = StandInServer.start("1.0");
		server.useAsProxy();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.elnotro.koudai");
		while (intent != null) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			intent = waitForNext(activity);
			System.out.println("== " + activity.getClass().getName());
			print(activity.getWindow().getDecorView(), "  ");
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("  [dialog]");
				print(dialog.getWindow().getDecorView(), "    ");
			}
			if (intent == null && activity instanceof GuardActivity) {
				// The person walks through the guide and taps the start button on its last page.
				((GuardActivity) activity).onPageScrolled(4, 0, 0);
				((GuardActivity) activity).onPageScrollStateChanged(0);
				activity.findViewById(R.id.start_app).performClick();
				intent = waitForNext(activity);
			}
		}
		server.stop();
	}

	/** Lets the screen's background work finish; returns the activity it starts, if any. */
	private static Intent waitForNext(Activity activity) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		Intent next = null;
		while (next == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		shadowOf(Looper.getMainLooper()).idle();
		return next;
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
