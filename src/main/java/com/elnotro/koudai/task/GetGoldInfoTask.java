/*
 * Fetches a user's gold message in the background and, on the UI thread, parses the response and
 * shows any parsed text in a dialog built from the stored context and username.
 */
package com.elnotro.koudai.task;

import android.content.Context;
import android.os.AsyncTask;

import com.elnotro.koudai.Urls;
import com.elnotro.koudai.http.HttpUtils;
import com.elnotro.koudai.parser.GoldInfoParser;
import com.elnotro.koudai.utils.DialogUtil;

/**
 * 获取账户详细message
 */

public class GetGoldInfoTask extends AsyncTask<String, String, String> {

	private Context context;

	private String username;

	public GetGoldInfoTask(String username, Context context) {
		this.username = username;
		this.context = context;
	}

	@Override
	protected String doInBackground(String... string) {
		// execute must be given the uid as its first argument; it is appended as the uid query
		// parameter.
		return HttpUtils.getURIData(Urls.GET_GOLD_MESSAGE + "?uid=" + string[0], null);
	}

	@Override
	protected void onPostExecute(String result) {
		String num = GoldInfoParser.getGoldInfo(result);
		if (num != null) {
			DialogUtil.getGoldMessage(context, username, num).show();
		}

	}
}
