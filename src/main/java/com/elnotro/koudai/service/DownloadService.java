/*
 * Downloads an update package and shows the progress in a notification. onStartCommand names the
 * target file and posts 0%, then a worker thread streams the file. The thread reports each
 * whole-percent step, then success or failure, to a Handler that updates the notification, opens
 * the installer on success and stops the service.
 */
package com.elnotro.koudai.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.elnotro.koudai.KoudaiAction;
import com.elnotro.koudai.R;
import com.elnotro.koudai.utils.ConstData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update package of the extra "url" into ConstData.APK_DIR with its progress in
 * notification KoudaiAction.NOTIFICATION_ID, then offers it for install and stops itself.
 */
public class DownloadService extends Service {

	/**
	 * The manager, builder and apkFile are set in onStartCommand before the worker starts, so
	 * every handler message finds them ready.
	 */
	private NotificationManager manager;
	private Notification.Builder builder;
	private File apkFile;

	// what 1: progress in arg1; 2: done; 3: failed
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 only refreshes the progress bar and text, so the service keeps running.
			if (msg.what == 1) {
				builder.setProgress(100, msg.arg1, false).setContentText(msg.arg1 + "%");
			} else if (msg.what == 2) {
				// Uses ACTION_VIEW with the package MIME type to open the system installer for the
				// saved file. NEW_TASK is needed because a service has no activity task of its
				// own.
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(apkFile),
						"application/vnd.android.package-archive");
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Setting the progress to 0, 0 hides the bar, and the same intent is kept on the
				// notification so a tap reopens the installer.
				builder.setProgress(0, 0, false).setContentText("下载完成，点击安装")
						.setContentIntent(PendingIntent.getActivity(DownloadService.this, 0, install, 0))
						.setAutoCancel(true);
				// The installer is launched directly as well as through the notification.
				startActivity(install);
			} else {
				builder.setProgress(0, 0, false).setContentText("下载失败");
			}
			manager.notify(KoudaiAction.NOTIFICATION_ID, builder.build());
			// Stops on success or failure only, after the final notification has been posted.
			if (msg.what != 1) {
				stopSelf();
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String url = intent.getStringExtra("url");
		// APK_DIR names the device's /sdcard link; resolve it through the external storage root.
		File dir = new File(Environment.getExternalStorageDirectory(),
				ConstData.APK_DIR.substring("/sdcard".length()));
		dir.mkdirs();
		// The file takes the url's last path segment, so a url ending in /app.apk is saved as
		// app.apk in that folder.
		apkFile = new File(dir, url.substring(url.lastIndexOf('/') + 1));
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		builder = new Notification.Builder(this).setSmallIcon(R.drawable.icon)
				.setContentTitle(getString(R.string.app_name)).setContentText("0%")
				.setProgress(100, 0, false);
		// Shows 0% at once, before the worker thread connects.
		manager.notify(KoudaiAction.NOTIFICATION_ID, builder.build());
		new Thread() {
			public void run() {
				// Reports the outcome as a message, so the notification and stopSelf run on the
				// handler's thread rather than on this worker thread.
				handler.sendEmptyMessage(download(url) ? 2 : 3);
			}
		}.start();
		return START_NOT_STICKY;
	}

	private boolean download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			// Reads -1 when the server sends no length, in which case no progress messages are
			// sent and only the final result arrives.
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apkFile);
			byte[] buf = new byte[8192];
			int len, done = 0, percent = 0;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				done += len;
				// Multiplying by 100L keeps the arithmetic in long, so large files cannot overflow
				// int. With length 2,000,000 and done 30,000 the result is 1, so a message goes
				// out only when the whole percent rises.
				if (length > 0 && done * 100L / length > percent) {
					percent = (int) (done * 100L / length);
					handler.sendMessage(handler.obtainMessage(1, percent, 0));
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			// Returns true once the stream ends, without comparing done against length.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
