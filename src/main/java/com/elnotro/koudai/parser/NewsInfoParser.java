/*
 * Reads a single news item (title, description, link, time) from a JSON reply, without the Unicode
 * decoding step the other parsers apply. Null input or a parse error gives null, and a result
 * other than "succ" gives an empty NewsInfo.
 */
package com.elnotro.koudai.parser;

import com.elnotro.koudai.model.NewsInfo;

import org.json.JSONObject;

public class NewsInfoParser {

	public static NewsInfo getInfo(String str) {
		NewsInfo info = null;
		if (str == null) {
			info = null;
		} else {
			try {
				JSONObject obj = new JSONObject(str);
				if (obj != null) {
					info = new NewsInfo();
					String result = obj.getString("result");
					if ("succ".equals(result)) {
						JSONObject info_json = obj.getJSONObject("info");
						info.setDescription(info_json.getString("description"));
						info.setLink(info_json.getString("link"));
						info.setTime(info_json.getString("time"));
						info.setTitle(info_json.getString("title"));
					}
					return info;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			info = null;
		}
		return info;
	}
}
