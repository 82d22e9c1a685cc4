/*
 * Downloads the favourite-sport settings in the background and, on the UI thread, replaces the
 * shared KoudaiApplication.sport_love_list with the parsed list; no screen is refreshed.
 */
package com.elnotro.koudai.task;

import android.os.AsyncTask;

import com.elnotro.koudai.KoudaiApplication;
import com.elnotro.koudai.Urls;
import com.elnotro.koudai.http.HttpUtils;
import com.elnotro.koudai.model.SportLoveBean;
import com.elnotro.koudai.parser.InfoParser;

import java.util.List;

/**
 * 获取喜欢的运动设置
 */

public class GetSportLoveTask extends AsyncTask<String, Void, String> {

    public GetSportLoveTask() {
    }

    @Override
    protected String doInBackground(String... string) {
        return HttpUtils.getURIData(Urls.LOVE_SETTING, null);
    }

    @Override
    protected void onPostExecute(String result) {
        // The raw response goes to the parser even when null; the shared list changes only when
        // the parser returns a non-null list.
        List<SportLoveBean> sport_love_list = InfoParser.getSportSetting(result);
        if (sport_love_list != null) {
            KoudaiApplication.sport_love_list = sport_love_list;
        }
    }
}
