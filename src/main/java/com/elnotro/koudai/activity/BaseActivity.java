/*
 * Base for the app's activities. On create it registers a receiver for the exit-all broadcast and
 * takes the application object and its shared database. It reports resume and pause to Baidu
 * statistics, clears the app notification on each resume, and offers a progress dialog that is
 * created on first use. onDestroy unregisters the receiver registered in onCreate.
 */
package com.elnotro.koudai.activity;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.elnotro.koudai.KoudaiAction;
import com.elnotro.koudai.KoudaiApplication;
import com.elnotro.koudai.view.CustomProgressDialog;

public class BaseActivity extends Activity {

	protected KoudaiApplication application;
	protected SQLiteDatabase db;
	private CustomProgressDialog progressDialog;
	private ExitAllBroadcastReceiver exitAllReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		exitAllReceiver = new ExitAllBroadcastReceiver();
		registerReceiver(exitAllReceiver, new IntentFilter(
				KoudaiAction.ACTION_EXIT_ALL));

		// application and db are set only when the process Application is a KoudaiApplication;
		// otherwise both stay null.
		Application app = getApplication();
		if (app instanceof KoudaiApplication) {
			application = (KoudaiApplication) app;
			db = application.getDB();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this); // 百度云统计
		clearNotify();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void clearNotify() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(KoudaiAction.NOTIFICATION_ID);
	}

	class ExitAllBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			// After this activity finishes and init resets the shared state, System.exit(0) ends
			// the whole process.
			if (action.equals(KoudaiAction.ACTION_EXIT_ALL)) {
				finish();
				application.init();
				System.exit(0);
			}

		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(exitAllReceiver);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	public void showProgress(String message) {
		// One dialog is created per activity and reused for later calls.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	public void hideProgress() {
		if (progressDialog != null) {
			// hide keeps the dialog for reuse. It is dismissed only in onDestroy.
			progressDialog.hide();
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
