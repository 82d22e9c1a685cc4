/*
 * Re-downloads the favourite-sport settings, replaces KoudaiApplication.sport_love_list and, if
 * the owning activity is a SportSettingAcitivity, has it rebuild its views from that list.
 */
package com.elnotro.koudai.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.elnotro.koudai.KoudaiApplication;
import com.elnotro.koudai.Urls;
import com.elnotro.koudai.activity.SportSettingAcitivity;
import com.elnotro.koudai.http.HttpUtils;
import com.elnotro.koudai.model.SportLoveBean;
import com.elnotro.koudai.parser.InfoParser;

import java.util.List;

/**
 * 再次从网络获取喜欢的设置,并刷新设置界面
 */

public class TwoGetSettingTask extends AsyncTask<String, Void, String> {

	private Activity activity;

	public TwoGetSettingTask(Activity activity, KoudaiApplication application) {
		this.activity = activity;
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
			// The refresh happens only after the shared list is replaced, so initData2View reads
			// the new data; a null parse leaves both the list and the screen unchanged.
			if (activity instanceof SportSettingAcitivity) {
				((SportSettingAcitivity) activity).initData2View();
			}
		}
	}
}
