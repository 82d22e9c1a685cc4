/*
 * Re-downloads the ranking list, stores it in KoudaiApplication.ranks and, when the owning
 * activity is a QueryActivity, asks it to redraw its ranking view from the new data.
 */
package com.elnotro.koudai.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.elnotro.koudai.KoudaiApplication;
import com.elnotro.koudai.Urls;
import com.elnotro.koudai.activity.QueryActivity;
import com.elnotro.koudai.http.HttpUtils;
import com.elnotro.koudai.model.Rank;
import com.elnotro.koudai.parser.InfoParser;

import java.util.List;

/**
 * 再次获取排行,并刷新排行界面
 */

public class ReGetRankTask extends AsyncTask<String, Void, String> {

	private Activity activity;

	public ReGetRankTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... string) {
		return HttpUtils.getURIData(Urls.UP_RANK, null);
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			List<Rank> ranks = InfoParser.getRanks(result);
			if (ranks != null) {
				KoudaiApplication.ranks = ranks;
				// Other activity types get only the shared field updated; no view is refreshed
				// when the response or parsed list is null.
				if (activity instanceof QueryActivity) {
					((QueryActivity) activity).setRankView();
				}
			}
		}

	}
}
