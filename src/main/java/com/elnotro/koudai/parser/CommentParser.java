/*
 * Turns a comment-list JSON reply into Comment objects. Null input or any parse error gives null,
 * a "fail" result gives an empty list, and otherwise each entry under list.data becomes one
 * Comment.
 */
package com.elnotro.koudai.parser;

import com.elnotro.koudai.model.Comment;
import com.elnotro.koudai.utils.UnicodetoUTF8;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentParser {
	public static List<Comment> getComment(String str) {
		List<Comment> bean_list = new ArrayList<Comment>();
		if (str == null) {
			bean_list = null;
		} else {
			try {
				// The text goes through UnicodetoUTF8.decodeUnicode first; a missing result, list,
				// data or entry key throws and ends in null.
				JSONObject obj = new JSONObject(UnicodetoUTF8.decodeUnicode(str));
				if (obj != null) {
					String result = obj.getString("result");
					if (!"fail".equals(result)) {
						JSONArray arrary = obj.getJSONObject("list").getJSONArray("data");
						for (int i = 0; i < arrary.length(); i++) {
							JSONObject object = arrary.getJSONObject(i);
							Comment bean = new Comment();
							bean.setPname(object.getString("pname"));
							bean.setUser(object.getString("user"));
							bean.setContent(object.getString("content"));
							bean.setTime(object.getString("time"));
							bean_list.add(bean);
						}
					}
					return bean_list;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			bean_list = null;
		}
		return bean_list;
	}
}
