/*
 * Tests the update check at start. StandInServer.start(version) answers with the given version and
 * is used as the proxy, so the app's version request reaches it. The first LoadingActivity start
 * only saves that version to the "data" preferences; the second start shows the offer dialog.
 * Accepting it continues to the guide and starts DownloadService, which saves the package under
 * external storage, updates a notification and starts the installer. Each test restores the shared
 * server as proxy in finally, so later tests are not affected.
 */
package com.elnotro.koudai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import com.elnotro.koudai.KoudaiAction;
import com.elnotro.koudai.ScreenTest;
import com.elnotro.koudai.guard.GuardActivity;
import com.elnotro.koudai.service.DownloadService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StandInServer;

public class UpdateTest extends ScreenTest {

	@Test
	public void aNewerVersionIsOfferedOnTheNextStartAndItsPackageDownloaded() throws Exception {
		StandInServer newer = StandInServer.start("2.0");
		// Path where DownloadService is expected to write the package: koudai/koudai.apk under
		// external storage.
		File apk = new File(Environment.getExternalStorageDirectory(), "koudai/koudai.apk");
		try {
			newer.useAsProxy();
			// The first start only learns of the version and goes on to the guide.
			open(LoadingActivity.class);
			assertEquals(GuardActivity.class.getName(), waitForStarted().getComponent().getClassName());
			SharedPreferences data = app().getSharedPreferences("data", Context.MODE_PRIVATE);
			// The version is saved asynchronously, so it is polled until the newer one appears.
			waitUntil(() -> "2.0".equals(data.getString("version", null)));
			// No dialog on this first start: the offer waits for the next one.
			assertNull(ShadowAlertDialog.getLatestAlertDialog());

			open(LoadingActivity.class);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// idle runs the work posted by the dialog click before the starts are read.
			idle();
			assertEquals(GuardActivity.class.getName(), nextStarted().getComponent().getClassName());
			Intent start = shadowOf(app()).getNextStartedService();
			assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
			// The download service is run by hand with the recorded start Intent.
			Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);

			NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
			// The notification at NOTIFICATION_ID ends with the finished-download text once the
			// file is complete.
			waitUntil(() -> "下载完成，点击安装".equals(shadowOf(
					shadowOf(manager).getNotification(KoudaiAction.NOTIFICATION_ID)).getContentText()));
			// "PK" is the zip signature that APK files start with; ISO-8859-1 maps each byte to
			// one char.
			assertEquals("PK", new String(Files.readAllBytes(apk.toPath()), 0, 2, "ISO-8859-1"));
			Intent install = nextStarted();
			assertEquals(Uri.fromFile(apk), install.getData());
			// The installer Intent carries the file Uri and the standard APK MIME type.
			assertEquals("application/vnd.android.package-archive", install.getType());
		} finally {
			// Cleanup runs even when an assertion fails: the package is removed and the normal
			// proxy comes back.
			apk.delete();
			newer.stop();
			server.useAsProxy();
		}
	}

	@Test
	public void aThreePartVersionIsComparedAndOffered() throws Exception {
		StandInServer newer = StandInServer.start("1.0.1");
		try {
			newer.useAsProxy();
			open(LoadingActivity.class);
			// The first start only records the version; the started screen is awaited and not
			// checked.
			waitForStarted();
			SharedPreferences data = app().getSharedPreferences("data", Context.MODE_PRIVATE);
			waitUntil(() -> "1.0.1".equals(data.getString("version", null)));
			// 1.0.1 is newer than the app's 1.0.
			open(LoadingActivity.class);
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		} finally {
			newer.stop();
			server.useAsProxy();
		}
	}
}
