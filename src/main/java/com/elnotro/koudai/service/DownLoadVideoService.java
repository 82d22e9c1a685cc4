package com.elnotro.koudai.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads video_url of the videoInfo preferences into the koudai folder of external storage as
 * video_name plus the url's suffix. The size done is kept in Dao, so stopping the service pauses
 * and starting it again resumes with a ranged request.
 */
public class DownLoadVideoService extends Service {

	private volatile boolean running;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!running) {
			running = true;
			SharedPreferences share = getSharedPreferences("videoInfo", MODE_PRIVATE);
			final String url = share.getString("video_url", null);
			final String name = share.getString("video_name", null);
			new Thread() {
				public void run() {
					download(url, name);
				}
			}.start();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		running = false;
		super.onDestroy();
	}

	private void download(String url, String name) {
		Dao dao = new Dao(this);
		int size = 0;
		for (DownloadInfo info : dao.getInfos(url)) {
			size += info.getCompeleteSize();
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "koudai");
		dir.mkdirs();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Range", "bytes=" + size + "-");
			// Anything but 206 sends the whole file; a finished file gets 416 and throws below.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				size = 0;
			}
			InputStream in = conn.getInputStream();
			RandomAccessFile file = new RandomAccessFile(new File(dir, name
					+ url.substring(url.lastIndexOf('.'))), "rw");
			file.seek(size);
			byte[] buf = new byte[8192];
			int len;
			long saved = 0;
			while (running && (len = in.read(buf)) != -1) {
				file.write(buf, 0, len);
				size += len;
				if (System.currentTimeMillis() - saved > 500) {
					dao.update(url, size);
					saved = System.currentTimeMillis();
				}
			}
			dao.update(url, size);
			file.close();
			in.close();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (running) {
			stopSelf();
		}
	}
}
