/*
 * Shows a splash screen with a cached welcome image, compares the installed version with the
 * server version saved in the "data" preferences, and then either starts LoadingTask or asks the
 * user about an update before opening GuardActivity. GetInfo fetches server info in the background
 * and only writes it to preferences, so that result decides the check on the next launch, not this
 * one. handler and LoadIndexImageTask refresh the cached welcome picture when the server sends a
 * new background URL. The sharedata editor field is reassigned by handler, GetInfo and
 * LoadIndexImageTask.
 */
package com.elnotro.koudai.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.elnotro.koudai.KoudaiApplication;
import com.elnotro.koudai.R;
import com.elnotro.koudai.Urls;
import com.elnotro.koudai.guard.GuardActivity;
import com.elnotro.koudai.http.HttpUtils;
import com.elnotro.koudai.model.Info;
import com.elnotro.koudai.parser.InfoParser;
import com.elnotro.koudai.service.DownloadService;
import com.elnotro.koudai.task.GetRankTask;
import com.elnotro.koudai.task.LoadingTask;
import com.elnotro.koudai.utils.ConstData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoadingActivity extends BaseActivity {
	private KoudaiApplication application;
	private SharedPreferences.Editor sharedata;
	private ImageView show_welcome;
	private SQLiteDatabase db;
	/**
	 * Built when the instance is created, before onCreate runs initDB.
	 */
	private LoadingTask loadingTask=new LoadingTask(this,application);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDB();
		initActivity();
		getUpdateInfo();// 获取升级信息
		GetRankTask task = new GetRankTask();
		task.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Lets other code that holds this activity reach the database taken from KoudaiApplication.
	 */
	public SQLiteDatabase getDB() {
		return db;
	}

	/**
	 * 初始化数据库
	 */
	private void initDB() {
		// If the Application is not a KoudaiApplication, both application and db stay unset.
		Application app = getApplication();
		if (app instanceof KoudaiApplication) {
			application = (KoudaiApplication) app;
			db = application.getDB();
		}
	}

	private void getUpdateInfo() {
		// GetInfo is asynchronous and its onPostExecute runs only after this method returns, so
		// the preferences read below still hold the values saved on an earlier launch.
		GetInfo info = new GetInfo();
		info.execute();
		try {
			String local_version = getPackageManager().getPackageInfo(
					"com.elnotro.koudai", 0).versionName;
			String ser_version = getSharedPreferences("data",
					Context.MODE_PRIVATE).getString("version", "0");
			final String download = getSharedPreferences("data",
					Context.MODE_PRIVATE).getString("version_url", "");
			// 多段版本号去掉第一个点之后的点再按小数比较，如1.0.1按1.01
			Float local_float = Float.valueOf(local_version.replaceAll("(?<=\\..{0,20})\\.", ""));
			Float ser_float = null;
			// An empty stored version leaves ser_float null, which takes the update-dialog branch
			// below. A key that was removed reads as the default "0", so any parsable local
			// version passes the check.
			if (ser_version != null && ser_version.length() > 0) {
				ser_float = Float.valueOf(ser_version.replaceAll("(?<=\\..{0,20})\\.", ""));
			}

			// The installed version is current or newer, so no prompt is shown.
			if (ser_float != null && local_float >= ser_float) {
				//添加
				loadingTask.execute("");
			} else {
				// Not cancelable, so the user must pick a button; both buttons end in goto_Index.
				new AlertDialog.Builder(this).setTitle(R.string.sure_update)
						.setMessage(R.string.update_apk)
						.setPositiveButton(R.string.sure,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										dialogInterface.dismiss();
										setupDownloadThread(download);
										goto_Index();
									}
								})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialoginterface,
											int i) {
										dialoginterface.dismiss();
										goto_Index();
									}
								}).setCancelable(false).create().show();
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	private void initActivity() {
		setContentView(R.layout.welcome);
		show_welcome = (ImageView) findViewById(R.id.show_welcome);
		// This is the same path that LoadIndexImageTask writes, so a picture downloaded on one
		// launch appears from the next launch on.
		File file = new File("/sdcard/koudai/"
				+ ConstData.CACHE_INDEX_PIC + ".png");
		if (file.exists()) {
			Bitmap bmp = getLoacalBitmap("/sdcard/koudai/"
					+ ConstData.CACHE_INDEX_PIC + ".png");
			Drawable drawable = new BitmapDrawable(bmp);
			show_welcome.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * Returns null when the file can't be opened or read. The stream is closed only when decoding
	 * returns normally.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	public void goto_Index() {
		// finish() after starting GuardActivity removes the splash screen from the back stack.
		Intent intent = new Intent(LoadingActivity.this, GuardActivity.class);
		intent.putExtra("index_or_help", "index");
		startActivity(intent);
		finish();
	}

	public void handler(Info info) {
		// Saves the server version and download URL so that getUpdateInfo can compare against them
		// the next time the app starts.
		sharedata = getSharedPreferences("data", Context.MODE_PRIVATE).edit();
		sharedata.putString("version", info.getVersion());
		sharedata.putString("version_url", info.getDownload());
		sharedata.commit();
		if (info.getBackgroundUrl() != null
				&& info.getBackgroundUrl().length() > 0) {
			String local_img = getSharedPreferences("data",
					Context.MODE_PRIVATE).getString("index_img", "");
			// "index_img" is written only after a download has been saved, so a failed download is
			// tried again on a later launch with the same URL.
			if (!local_img.equals(info.getBackgroundUrl())) {
				LoadIndexImageTask loadIndexImageTask = new LoadIndexImageTask();
				loadIndexImageTask.execute(info.getBackgroundUrl());
			}
		}
	}

	/**
	 * Starts DownloadService with the saved URL. If loadingTask reports a timeout, it also goes to
	 * the index.
	 */
	private void setupDownloadThread(String download) {
		Intent downloadIntent = new Intent(LoadingActivity.this,
				DownloadService.class);
		downloadIntent.putExtra("url", download);
		startService(downloadIntent);
		if (loadingTask.isTimeOut()) {//如果超时去首页
			goto_Index();
		}
	}

	class GetInfo extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... param) {
			return HttpUtils.getURIData(Urls.INFO, null);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				Info info = InfoParser.getInfo(result);
				if (info != null) {
					// An update value of "0" stores the version info. Any other value clears it:
					// putString with null removes the "version" key, so the next launch reads "0"
					// and skips the prompt.
					if ("0".equals(info.getUpdate())) {
						handler(info);
					} else {
						sharedata = getSharedPreferences("data",
								Context.MODE_PRIVATE).edit();
						sharedata.putString("version", null);
						sharedata.putString("version_url", "");
						sharedata.commit();
					}
				}
			} else {
				// A null result from HttpUtils is treated as a network failure, and the stored
				// version info is left as it was.
				Toast.makeText(LoadingActivity.this, "网络异常！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	class LoadIndexImageTask extends AsyncTask<String, String, String> {
		private Bitmap bitmap;

		@Override
		protected String doInBackground(String... params) {
			// A malformed URL leaves myFileUrl null, so openConnection throws inside the next try
			// and the shared catch handles it.
			URL myFileUrl = null;
			try {
				myFileUrl = new URL(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			File picFile = null;
			try {
				HttpURLConnection conn = (HttpURLConnection) myFileUrl
						.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
				File rootDir = new File("/sdcard/koudai/");
				if (!rootDir.exists()) {
					// mkdir creates only the last directory, so this needs /sdcard to exist.
					rootDir.mkdir();
				}
				picFile = new File("/sdcard/koudai/"
						+ ConstData.CACHE_INDEX_PIC + ".png");
				picFile.createNewFile();
				OutputStream outStream = new FileOutputStream(picFile);
				// The bitmap is written with JPEG compression at full quality to the cache path.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				outStream.flush();
				outStream.close();

				// Only reached when the file was written without an exception, which keeps the URL
				// key in step with the file on disk.
				sharedata = getSharedPreferences("data", Context.MODE_PRIVATE)
						.edit();
				sharedata.putString("index_img", params[0]);
				sharedata.commit();
			} catch (Exception e) {
				// On any failure the partly written file is deleted and "index_img" is not
				// updated.
				if (picFile != null) {
					picFile.delete();
				}
				e.printStackTrace();
			}
			// There is no onPostExecute, so the new picture is never shown during the current
			// launch.
			return null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}
}
