/*
 * Shows the progress of a single video download whose url and name are kept in the "videoInfo"
 * shared preferences, and lets the user start, pause or delete it. DownLoadVideoService does the
 * transfer, while this screen only reads its progress rows from Dao for that url. A MyThread loop
 * fetches the total size over HTTP and then posts message 1 every two seconds. The main-thread
 * handler answers by running updateView, which turns the summed completed sizes into a percentage.
 * The static thread_lock flag and the thread field together decide when a polling loop stops, and
 * killService clears the service, the Dao rows and the preferences together.
 */
package com.elnotro.koudai.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnotro.koudai.R;
import com.elnotro.koudai.model.User;
import com.elnotro.koudai.service.Dao;
import com.elnotro.koudai.service.DownLoadVideoService;
import com.elnotro.koudai.service.DownloadInfo;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MyDownLoadActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout layout1, layout2, layout3, layout4,
			no_ports_message;
	private SharedPreferences share;
	private SharedPreferences.Editor editor;
	private LinearLayout download_area;
	private TextView header_text, proess_fb, tv_name;
	private Button back, fresh, btn_start, btn_pause, btn_del;
	private String url, video_name;
	/**
	 * Shared with MyThread: true keeps polling, and false ends any running loop after its current
	 * sleep.
	 */
	public static boolean thread_lock = false;
	/** The one polling thread of this screen. Any other MyThread ends at its next loop. */
	private volatile MyThread thread;
	/**
	 * Total length in bytes: 0 until first fetched and -1 when the server sends no length. Written
	 * by the polling thread and read on the UI thread.
	 */
	int fileSize = 0;
	private Dao dao;
	private List<DownloadInfo> infos;

	/**
	 * Bound to the main thread, so updateView runs where views may be changed; the message's arg1
	 * is not read, and the field is used instead.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				updateView();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		infos = new ArrayList<DownloadInfo>();
		dao = new Dao(this);
		setView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, and each run with a saved url starts a polling thread that
		// replaces the previous one.
		initData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the field makes the running loop fail its thread == this check and exit after
		// its current sleep.
		thread = null;
	}
	private void setView() {
		setContentView(R.layout.mydownloadlist_layout);
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout3 = (RelativeLayout) findViewById(R.id.layout3);
		layout4 = (RelativeLayout) findViewById(R.id.layout4);
		no_ports_message = (RelativeLayout) findViewById(R.id.no_ports_message);
		download_area = (LinearLayout) findViewById(R.id.download_area);
		header_text = (TextView) findViewById(R.id.header_text);
		fresh = (Button) findViewById(R.id.fresh);
		btn_start = (Button) findViewById(R.id.btn_start);
		btn_pause = (Button) findViewById(R.id.btn_pause);
		btn_del = (Button) findViewById(R.id.btn_del);
		tv_name = (TextView) findViewById(R.id.tv_name);
		proess_fb = (TextView) findViewById(R.id.proess_fb);
		back = (Button) findViewById(R.id.back);
		header_text.setText("我的下载");
		back.setOnClickListener(this);
		fresh.setOnClickListener(this);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		btn_start.setOnClickListener(this);
		btn_pause.setOnClickListener(this);
		btn_del.setOnClickListener(this);
		layout4.setBackgroundResource(R.drawable.tab_select_bg);
	}

	// 初始化下载列表
	private void initData() {
		// Both keys must be set for the download area to show; if either is missing, the
		// empty-state view is shown.
		share = getSharedPreferences("videoInfo", MODE_PRIVATE);
		url = share.getString("video_url", null);
		video_name = share.getString("video_name", null);
		if ((url != null) && (video_name != null)) {
			no_ports_message.setVisibility(View.INVISIBLE);
			download_area.setVisibility(View.VISIBLE);
			tv_name.setText(video_name);
			if (!isServiceRunning()) {
				btn_start.setVisibility(View.VISIBLE);
				btn_del.setVisibility(View.VISIBLE);
				btn_pause.setVisibility(View.INVISIBLE);
				
				Intent intent = new Intent(this, DownLoadVideoService.class);
				startService(intent);
			} else {
				btn_pause.setVisibility(View.VISIBLE);
				btn_start.setVisibility(View.INVISIBLE);
				btn_del.setVisibility(View.INVISIBLE);
			}
			// The new thread replaces any earlier one, whose loop then ends because thread no
			// longer points to it.
			thread_lock = true;
			(thread = new MyThread()).start();
		} else {
			no_ports_message.setVisibility(View.VISIBLE);
			download_area.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Runs on the polling thread, since Android forbids network calls on the main thread. Only the
	 * response headers are used; on any exception fileSize keeps its old value and the loop tries
	 * again.
	 */
	private void getFileSize() {
		try {
			URL url_temp = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) url_temp
					.openConnection();
			connection.setConnectTimeout(5000);
			connection.setRequestMethod("GET");
			// getContentLength returns -1 when the length header is absent, which updateView
			// treats as unknown.
			fileSize = connection.getContentLength();
			connection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 更新进度显示
	private void updateView() {
		// The Dao may hold several progress rows for one url; their completed sizes are summed.
		infos = dao.getInfos(url);
		int compeleteSize = 0;
		for (DownloadInfo info : infos) {
			compeleteSize += info.getCompeleteSize();
		}
		// fileSize 0 or -1 means the length is not known yet, and skipping here avoids dividing by
		// zero or showing a negative percentage.
		if (fileSize > 0) {
			// The 100L makes the product a long, so large files do not overflow int: 30,000,000
			// bytes done of 60,000,000 gives 3,000,000,000 / 60,000,000 = 50%. Integer division
			// truncates, so 99.9% shows as 99%.
			proess_fb.setText(compeleteSize * 100L / fileSize + "%");
			// Completion needs the summed bytes to equal the total exactly; when they do, the
			// service, stored rows and preferences are cleared and polling stops.
			if (compeleteSize == fileSize) {
				//再删除，删除下载线程
				Toast.makeText(this, "下载成功!", Toast.LENGTH_SHORT).show();
				killService();
			}
		}
	}

	// 判断用户是否登录
	public boolean userLogined() {
		User user = application.getCurrentLoginUser();
		if (user != null)
			return true;
		else
			return false;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.layout1:
			// 跳转到新抢包Activity
			Intent intent1 = new Intent(this, NewBagActivity.class);
			startActivity(intent1);
			finish();
			break;
		case R.id.layout2:// 跳转到查询界面
			Intent intent2 = new Intent(this, QueryActivity.class);
			startActivity(intent2);
			finish();
			break;
		case R.id.layout3:// 跳转到我的关注
			// Without a logged-in user, the login screen opens on top and this screen stays.
			if (userLogined()) {
				Intent intent3 = new Intent(this, MyBagActivity.class);
				startActivity(intent3);
				finish();
			} else {
				startActivity(new Intent(this, LogintoMyGuessActivity.class));
			}
			break;
		case R.id.fresh:
			// The refresh button cancels the download without deleting files.
			killService();
			break;
		case R.id.btn_start:
			// Starts the service and a fresh polling thread, then swaps the buttons so only pause
			// is shown.
			thread_lock = true;
			(thread = new MyThread()).start();
			Toast.makeText(this, "开始下载", Toast.LENGTH_SHORT).show();
			Intent intent4 = new Intent(this, DownLoadVideoService.class);
			startService(intent4);
			btn_pause.setVisibility(View.VISIBLE);
			btn_start.setVisibility(View.INVISIBLE);
			btn_del.setVisibility(View.INVISIBLE);
			break;
		case R.id.btn_pause:
			// Clearing the flag ends the polling loop; the Dao rows and preferences stay, so start
			// can resume the same download.
			thread_lock = false;
			Toast.makeText(this, "暂停下载", Toast.LENGTH_SHORT).show();
			Intent intent5 = new Intent(this, DownLoadVideoService.class);
			stopService(intent5);
			btn_start.setVisibility(View.VISIBLE);
			btn_del.setVisibility(View.VISIBLE);
			btn_pause.setVisibility(View.INVISIBLE);
			break;
		case R.id.btn_del:
			// killService clears the preferences first, but video_name keeps its in-memory value,
			// so delFile can still match the files.
			killService();
			delFile();
			break;
		}
	}

	/**
	 * Deletes every file in the koudai folder of external storage whose name contains video_name,
	 * not only an exact match.
	 */
	private void delFile() {
		String sd_path = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		File file = new File(sd_path + "/koudai");
		if (file.exists()) {
			File[] temp_file = file.listFiles();
			for (int i = 0; i < temp_file.length; i++) {
				File v_file = temp_file[i];
				if (v_file.getName().contains(video_name)) {
					v_file.delete();
				}
			}
		}
	}

	private void killService() {
		no_ports_message.setVisibility(View.VISIBLE);
		download_area.setVisibility(View.INVISIBLE);
		Intent intent3 = new Intent(this, DownLoadVideoService.class);
		thread_lock = false;
		stopService(intent3);
		// Removes the stored progress rows for this url.
		dao.delete(url);
		
		share = getSharedPreferences("videoInfo", MODE_PRIVATE);
		
		editor = share.edit();
		editor.putString("video_url", null);
		editor.putString("video_name", null);
		// clear removes every key in the videoInfo file, including the two just put, and commit
		// writes the change synchronously.
		editor.clear();
		editor.commit();
	}

	// 每两秒通知界面刷新下载进度
	public class MyThread extends Thread {
		public void run() {
			// Both checks are needed: thread_lock stops the loop on pause, delete or completion,
			// and thread == this stops a loop that a newer thread replaced or that outlived
			// onDestroy.
			while (thread_lock && thread == this) {
				try {
					// The size is fetched until it is known. The first progress message arrives
					// two seconds after the thread starts.
					if (fileSize <= 0) getFileSize();
					sleep(2000);
					Message message = Message.obtain();
					message.what = 1;
					message.arg1 = fileSize;
					handler.sendMessage(message);
				} catch (Exception e) {
					// An exception, including an interrupted sleep, is printed, and the loop goes
					// on while its conditions hold.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Compares by class-name string, so the literal must match the service's fully qualified name.
	 */
	private boolean isServiceRunning() {
		ActivityManager manager = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.elnotro.koudai.service.DownLoadVideoService"
					.equals(service.service.getClassName()))
				return true;
		}
		return false;
	}
}
