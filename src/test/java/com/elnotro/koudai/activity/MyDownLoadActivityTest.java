/*
 * Runs a video download through the download screen and its service. Preferences name the video,
 * the screen starts the service, the test builds and runs that service itself, and then pauses,
 * resumes or deletes from the screen. startThenPause sets screen and dao for the test that calls
 * it, and progress is checked against the part sizes recorded through the Dao for the URL. A
 * separate test counts live polling threads of the screen's own type to check that none outlives
 * the screen.
 */
package com.elnotro.koudai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.elnotro.koudai.R;
import com.elnotro.koudai.ScreenTest;
import com.elnotro.koudai.Urls;
import com.elnotro.koudai.service.Dao;
import com.elnotro.koudai.service.DownLoadVideoService;
import com.elnotro.koudai.service.DownloadInfo;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class MyDownLoadActivityTest extends ScreenTest {

	private static final String URL = Urls.IMAGE_URL + "video/mci-liv.mp4";
	/**
	 * The expected byte size of the served video, 327680 bytes; the percentages below are worked
	 * out from it.
	 */
	private static final int LENGTH = 320 * 1024;

	/**
	 * The nanoTime suffix gives each test instance its own file name, so leftovers from another
	 * run never match.
	 */
	private final String name = "t4曼城VS利物浦" + System.nanoTime();
	private final File file = new File(Environment.getExternalStorageDirectory(), "koudai/" + name + ".mp4");
	private MyDownLoadActivity screen;
	private Dao dao;

	@After
	public void removeFile() {
		file.delete();
	}

	@Test
	public void showsProgressPausesAndResumesWithARangedRequest() throws Exception {
		int done = startThenPause();
		click(R.id.btn_start);
		assertEquals("开始下载", toast());
		Intent again = shadowOf(app()).getNextStartedService();
		// Before the service runs again the screen shows the recorded part.
		waitUntil(() -> (done * 100L / LENGTH + "%").equals(text(R.id.proess_fb)));
		// The service is built by hand from the intent the start button sent, because the test
		// environment only records a started service and does not run it.
		Robolectric.buildService(DownLoadVideoService.class, again).create().startCommand(0, 1);
		waitForToast("下载成功!");
		assertEquals("100%", text(R.id.proess_fb));
		// The full length after resuming shows that the download went on from the recorded part,
		// with no bytes written twice or lost.
		assertEquals(LENGTH, file.length());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_ports_message).getVisibility());
	}

	@Test
	public void deleteRemovesAPausedDownload() throws Exception {
		startThenPause();
		click(R.id.btn_del);
		assertFalse(file.exists());
		// Deleting also clears the Dao's records for the URL and the stored video name.
		assertEquals(0, recorded());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_ports_message).getVisibility());
		assertNull(app().getSharedPreferences("videoInfo", 0).getString("video_name", null));
	}

	@Test
	public void pollingEndsWithTheScreenHoweverOftenItResumed() {
		// Waits for threads left by earlier tests to end, so the count starts from zero.
		waitUntil(() -> polling() == 0);
		app().getSharedPreferences("videoInfo", 0).edit().putString("video_url", URL).putString("video_name", name).commit();
		// Goes through several pause and resume rounds before destroy; no polling thread may
		// remain afterwards.
		Robolectric.buildActivity(MyDownLoadActivity.class).setup().pause().resume().pause().resume().pause().stop().destroy();
		waitUntil(() -> polling() == 0);
	}

	private static long polling() {
		// Counts live threads that are instances of the screen's MyThread.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof MyDownLoadActivity.MyThread).count();
	}

	/** Opens My downloads on a download stored as the download buttons store it, lets it run a while, pauses it. */
	private int startThenPause() throws InterruptedException {
		SharedPreferences.Editor video = app().getSharedPreferences("videoInfo", 0).edit();
		video.putString("video_url", URL).putString("video_name", name).commit();
		dao = new Dao(app());
		screen = open(MyDownLoadActivity.class);
		assertEquals(name, text(R.id.tv_name));
		Intent intent = shadowOf(app()).getNextStartedService();
		assertEquals(DownLoadVideoService.class.getName(), intent.getComponent().getClassName());
		ServiceController<DownLoadVideoService> service = Robolectric
				.buildService(DownLoadVideoService.class, intent).create().startCommand(0, 1);
		// Waits until some bytes are on disk, so the pause cuts a download already under way.
		waitUntil(() -> file.length() > 0);
		click(R.id.btn_pause);
		assertEquals("暂停下载", toast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_start).getVisibility());
		service.destroy();
		// The service's download thread stops at its next read and records the size it got.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().startsWith(DownLoadVideoService.class.getName())) {
				// Joins, for up to ten seconds each, every thread whose class name starts with the
				// service's, which takes in its nested and anonymous classes.
				t.join(10000);
			}
		}
		// The recorded size must equal what is on disk and stay short of the full length, so the
		// pause stopped the download early.
		assertEquals(file.length(), recorded());
		assertTrue(recorded() < LENGTH);
		return recorded();
	}

	private int recorded() {
		int size = 0;
		// Sums the completed size of every record for the URL, since a download can be kept in
		// several parts; with no records the sum is 0.
		for (DownloadInfo info : dao.getInfos(URL)) {
			size += info.getCompeleteSize();
		}
		return size;
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
