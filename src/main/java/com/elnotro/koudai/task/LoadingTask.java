/*
 * Fetches the favourite-sport settings while the loading screen is shown, stores the parsed list
 * in KoudaiApplication.sport_love_list when parsing succeeds, and then tells the loading activity
 * to move to the index screen.
 */
package com.elnotro.koudai.task;

import android.os.AsyncTask;

import com.elnotro.koudai.KoudaiApplication;
import com.elnotro.koudai.Urls;
import com.elnotro.koudai.activity.LoadingActivity;
import com.elnotro.koudai.http.HttpUtils;
import com.elnotro.koudai.model.SportLoveBean;
import com.elnotro.koudai.parser.InfoParser;

import java.util.List;

/**
 * 加载喜欢的运动设置,完成后进入首页
 */
public class LoadingTask extends AsyncTask<String, Void, String> {

	private LoadingActivity loadingActivity;

	private boolean isTimeOut = false;

	public LoadingTask(LoadingActivity activity, KoudaiApplication application) {
		this.loadingActivity = activity;
	}

	public boolean isTimeOut() {
		return isTimeOut;
	}

	@Override
	protected String doInBackground(String... string) {
		return HttpUtils.getURIData(Urls.LOVE_SETTING, null);
	}

	@Override
	protected void onPostExecute(String result) {
		List<SportLoveBean> sport_love_list = InfoParser.getSportSetting(result);
		if (sport_love_list != null) {
			KoudaiApplication.sport_love_list = sport_love_list;
		}
		// Runs after every completed fetch, whether or not a list was parsed, so the loading
		// screen moves on even when the settings request yields nothing.
		loadingActivity.goto_Index();
	}
}
