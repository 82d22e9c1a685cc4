/*
 * Polls the server for match news while the service runs. onCreate starts a self-rescheduling
 * Runnable on the main-thread Handler, and each run launches a fresh RemindTask and books the next
 * run PERIOD later. The task reads the chosen category ids from the app database on the main
 * thread and fetches on a worker thread. Back on the main thread, it hands the message to
 * notifyRemind when the count is positive. onDestroy stops the cycle and cancels the latest task.
 */
package com.elnotro.koudai.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;

import com.elnotro.koudai.KoudaiApplication;
import com.elnotro.koudai.R;
import com.elnotro.koudai.Urls;
import com.elnotro.koudai.activity.SettingActivity;
import com.elnotro.koudai.http.HttpUtils;
import com.elnotro.koudai.model.SportNameNum;
import com.elnotro.koudai.parser.SportNameNumParser;
import com.elnotro.koudai.utils.SettingUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Match reminders: while running it asks GETSPORTNAMENUM about the chosen categories every
 * PERIOD and, when its count is above zero, posts notification 0 that opens SettingActivity.
 */
public class RemindService extends Service {

	/**
	 * Set when a reminder is posted; SettingActivity cancels notification 0 through it.
	 */
	public static NotificationManager notificationManager;
	/**
	 * 10 × 60 × 1000 = 600000 ms, so requests go out ten minutes apart.
	 */
	private static final long PERIOD = 10 * 60 * 1000;
	private Handler handler = new Handler();
	/**
	 * Holds only the most recent task, which is the one onDestroy cancels.
	 */
	private RemindTask task;

	private Runnable poll = new Runnable() {
		public void run() {
			task = new RemindTask();
			task.execute();
			handler.postDelayed(this, PERIOD);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The first request goes out at once rather than after a full PERIOD; execute is called
		// here on the main thread, as AsyncTask requires.
		poll.run();
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(poll);
		task.cancel(false);
		super.onDestroy();
	}

	private void notifyRemind(String message) {
		Intent intent = new Intent(this, SettingActivity.class);
		intent.putExtra("data", "data");
		// Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and refreshes its
		// extras each time.
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.icon)
				.setTicker(message).setContentTitle(getString(R.string.app_name))
				.setContentText(message).setContentIntent(pi).setAutoCancel(true).build();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Using id 0 every time makes each new reminder replace the one already showing.
		notificationManager.notify(0, notification);
	}

	class RemindTask extends AsyncTask<String, String, String> {

		private List<NameValuePair> paramList;

		@Override
		protected void onPreExecute() {
			paramList = new ArrayList<NameValuePair>();
			paramList.add(new BasicNameValuePair("ids", SettingUtil
					.getIDS(((KoudaiApplication) getApplication()).getDB())));
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpUtils.getURIData(Urls.GETSPORTNAMENUM, paramList);
		}

		@Override
		protected void onPostExecute(String result) {
			SportNameNum nameNum = SportNameNumParser.getNameNum(result);
			// The count is parsed as a decimal string: "2" posts a reminder, "0" posts none.
			if (nameNum != null && Integer.parseInt(nameNum.getCount()) > 0) {
				notifyRemind(nameNum.getMessage());
			}
		}
	}
}
