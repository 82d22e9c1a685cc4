/*
 * Parses three kinds of JSON reply: a settings object (name, version, loading image, update,
 * download address), a tree of sport categories with their sub-categories, and a flat id/name
 * list. Each method returns null for null input or on any parse error. getInfo also returns an
 * empty Info, not null, when the result is not "succ".
 */
package com.elnotro.koudai.parser;

import com.elnotro.koudai.model.Info;
import com.elnotro.koudai.model.Rank;
import com.elnotro.koudai.model.SportLoveBean;
import com.elnotro.koudai.utils.UnicodetoUTF8;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoParser {
	public static Info getInfo(String str) {
		Info info = null;
		if (str == null) {
			info = null;
		} else {
			try {
				JSONObject obj = new JSONObject(UnicodetoUTF8.decodeUnicode(str));
				if (obj != null) {
					info = new Info();
					String result = obj.getString("result");
					// Only "succ" fills the fields; any other result still returns the new, empty
					// Info.
					if ("succ".equals(result)) {
						JSONObject info_json = obj.getJSONObject("info");
						info.setName(info_json.getString("name"));
						info.setVersion(info_json.getString("version"));
						info.setBackgroundUrl(info_json.getString("loading"));
						info.setUpdate(info_json.getString("update"));
						// The download address is taken from the Android key of the nested
						// download object.
						info.setDownload(info_json.getJSONObject("download").getString("Android"));
						info.setDefaultimg_path(info_json.getString("default_image_path"));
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

	/**
	 * Unlike getInfo, no result field is checked. The reply only needs a list array of categories,
	 * each with id, title and children.
	 */
	public static List<SportLoveBean> getSportSetting(String str) {
		List<SportLoveBean> list = new ArrayList<SportLoveBean>();
		if (str == null) {
			list = null;
		} else {
			try {
				JSONObject obj = new JSONObject(UnicodetoUTF8.decodeUnicode(str));
				if (obj != null) {
					JSONArray big_array = obj.getJSONArray("list");

					// 大分类
					for (int i = 0; i < big_array.length(); i++) {
						JSONObject bean_json = big_array.getJSONObject(i);
						SportLoveBean bean = new SportLoveBean();
						bean.setId(bean_json.getString("id"));
						bean.setTitle(bean_json.getString("title"));
						// 小分类
						String children = bean_json.getString("children");
						// A children value that reads as the text "null" means no sub-categories,
						// but the category itself is still added.
						if (children != null && !children.equals("null")) {
							JSONArray small_array = new JSONArray(children);
							for (int j = 0; j < small_array.length(); j++) {
								JSONObject children_json = small_array.getJSONObject(j);
								SportLoveBean.SportSmall sportSmall = bean.new SportSmall();
								sportSmall.setId(children_json.getString("id"));
								// Each sub-category records its parent's id; for example, child 12
								// under category 3 gets cid 3.
								sportSmall.setCid(bean.getId());
								sportSmall.setTitle(children_json.getString("title"));
								bean.add(sportSmall);
							}
						}
						list.add(bean);
					}

					return list;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			list = null;
		}
		return list;
	}

	/**
	 * Reads id and name from each element of the list array; like getSportSetting, it ignores any
	 * result field.
	 */
	public static List<Rank> getRanks(String str) {
		List<Rank> list = new ArrayList<Rank>();
		if (str == null) {
			list = null;
		} else {
			try {
				JSONObject obj = new JSONObject(UnicodetoUTF8.decodeUnicode(str));
				if (obj != null) {
					JSONArray big_array = obj.getJSONArray("list");

					for (int i = 0; i < big_array.length(); i++) {
						JSONObject bean_json = big_array.getJSONObject(i);
						Rank bean = new Rank();
						bean.setId(bean_json.getString("id"));
						bean.setName(bean_json.getString("name"));
						list.add(bean);
					}
					return list;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			list = null;
		}
		return list;
	}
}
