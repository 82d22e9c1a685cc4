/*
 * Downloads the ranking list in the background, ignoring any execute arguments, and on the UI
 * thread stores the parsed list in the shared KoudaiApplication.ranks field.
 */
package com.elnotro.koudai.task;

import android.os.AsyncTask;

import com.elnotro.koudai.KoudaiApplication;
import com.elnotro.koudai.Urls;
import com.elnotro.koudai.http.HttpUtils;
import com.elnotro.koudai.model.Rank;
import com.elnotro.koudai.parser.InfoParser;

import java.util.List;

/**
 * 获取排行榜信息
 */

public class GetRankTask extends AsyncTask<String, Void, String> {



	public GetRankTask() {

	}

	@Override
	protected String doInBackground(String... string) {

		return HttpUtils.getURIData(Urls.UP_RANK, null);

	}

	@Override
	protected void onPostExecute(String result) {

		// A null response or an unparsable list leaves the ranks stored earlier in place.
		if (result != null) {
			List<Rank> ranks = InfoParser.getRanks(result);
			if (ranks != null) {
				KoudaiApplication.ranks = ranks;
			}
		}

	}

}
