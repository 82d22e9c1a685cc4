/*
 * Extracts the info string from a JSON reply whose result is "succ"; any other result, null input
 * or a parse error yields null.
 */
package com.elnotro.koudai.parser;

import com.elnotro.koudai.utils.UnicodetoUTF8;

import org.json.JSONObject;

public class GoldInfoParser {

	public static String getGoldInfo(String str) {
		String gold_str = null;
		if (str == null) {
			gold_str = null;
		} else {
			try {
				JSONObject obj = new JSONObject(UnicodetoUTF8.decodeUnicode(str));
				if (obj != null) {
					String result = obj.getString("result");
					// Unlike the list parsers, a non-"succ" result gives null here rather than an
					// empty value.
					if ("succ".equals(result)) {
						gold_str = obj.getString("info");
						return gold_str;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			gold_str = null;
		}
		return gold_str;
	}
}
