/*
 * Turns a news-list JSON reply into News objects, parsing the raw text without Unicode decoding.
 * Null input or any parse error gives null, a "fail" result gives an empty list, and any other
 * result reads every element of the list array.
 */
package com.elnotro.koudai.parser;

import com.elnotro.koudai.model.News;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsParser {

	public static List<News> getNews(String str) {
		List<News> news_list = new ArrayList<News>();
		if (str == null) {
			news_list = null;
		} else {
			try {
				JSONObject obj = new JSONObject(str);
				if (obj != null) {
					String result = obj.getString("result");
					if (!"fail".equals(result)) {
						JSONArray arrary = obj.getJSONArray("list");
						for (int i = 0; i < arrary.length(); i++) {
							JSONObject object = arrary.getJSONObject(i);
							News bean = new News();
							bean.setId(object.getString("id"));
							bean.setTitle(object.getString("title"));
							bean.setLink(object.getString("link"));
							bean.setDescription(object.getString("description"));
							bean.setTime(object.getString("time"));
							// Each of id, title, link, description and time is required; one
							// missing key makes the whole result null.
							news_list.add(bean);
						}
					}
					return news_list;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			news_list = null;
		}
		return news_list;
	}

}
