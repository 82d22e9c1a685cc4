/*
 * Parses guess entries grouped by the categories in KoudaiApplication.sport_love_list, which must
 * be filled beforehand. getMyGuessList keeps the grouping as MyGuessBean objects. getInfo reads
 * the same reply but returns every entry in one flat list. Both give null for null input or any
 * parse error, and an empty list for a "fail" result.
 */
package com.elnotro.koudai.parser;

import com.elnotro.koudai.KoudaiApplication;
import com.elnotro.koudai.model.MyGuessBean;
import com.elnotro.koudai.model.SportLoveBean;
import com.elnotro.koudai.utils.UnicodetoUTF8;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyGuessParser {
	public static List<MyGuessBean> getMyGuessList(String str) {
		List<MyGuessBean> bean_list = new ArrayList<MyGuessBean>();
		if (str == null) {
			bean_list = null;
		} else {
			try {
				JSONObject obj = new JSONObject(UnicodetoUTF8.decodeUnicode(str));
				if (obj != null) {
					String result = obj.getString("result");
					if (!"fail".equals(result)) {
						// 一级
						JSONObject list = obj.getJSONObject("list");
						// Categories are visited in sport_love_list order and looked up by id in
						// the reply's list object; a category with no key in the reply is skipped.
						for (int i = 0; i < KoudaiApplication.sport_love_list.size(); i++) {
							SportLoveBean bean = KoudaiApplication.sport_love_list.get(i);
							String json = null;
							try {
								json = list.getString(bean.getId());
							} catch (Exception e) {
								// 该分类无数据时跳过
							}
							MyGuessBean myGuessBean = new MyGuessBean();
							if (json != null) {
								myGuessBean.setId(bean.getId());
								myGuessBean.setName(bean.getTitle());
								// 二级
								JSONArray arrary = new JSONArray(json);
								for (int j = 0; j < arrary.length(); j++) {
									JSONObject object = arrary.getJSONObject(j);
									// GuessInfo is an inner class, so each one is created through
									// the MyGuessBean it belongs to.
									MyGuessBean.GuessInfo guessInfo = myGuessBean.new GuessInfo();
									guessInfo.setPid(object.getString("pid"));
									guessInfo.setMatch_name(object.getString("match_name"));
									guessInfo.setTime(object.getString("time"));
									guessInfo.setMid(object.getString("mid"));
									guessInfo.setStatus(object.getString("status"));
									guessInfo.setUrl(object.getString("url"));
									guessInfo.setPrize_url(object.getString("prize_url"));
									guessInfo.setCategory_name(object.getString("category_name"));
									// The nine keys read so far are required; a missing one throws
									// and makes the whole result null.
									guessInfo.setType(object.getString("type"));
									
									// cate and datetime are optional: a missing key leaves that
									// field unset instead of failing the parse.
									try {
										guessInfo.setCate(object.getString("cate"));
									} catch (Exception e) {
										// 可选字段
									}
									try {
										guessInfo.setDatetime(object.getString("datetime"));
									} catch (Exception e) {
										// 可选字段
									}
									myGuessBean.add(guessInfo);
								}
								bean_list.add(myGuessBean);
							}
						}
						return bean_list;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			bean_list = null;
		}
		return bean_list;

	}

	/** 三级数据 */
	public static List<MyGuessBean.GuessInfo> getInfo(String str) {
		// Reads fewer fields than getMyGuessList: prize_url, type, cate and datetime are not set.
		List<MyGuessBean.GuessInfo> bean_list = new ArrayList<MyGuessBean.GuessInfo>();
		if (str == null) {
			bean_list = null;
		} else {
			try {
				JSONObject obj = new JSONObject(UnicodetoUTF8.decodeUnicode(str));
				if (obj != null) {
					String result = obj.getString("result");
					if (!"fail".equals(result)) {
						// 一级
						JSONObject list = obj.getJSONObject("list");
						for (int i = 0; i < KoudaiApplication.sport_love_list.size(); i++) {
							SportLoveBean bean = KoudaiApplication.sport_love_list.get(i);
							String json = null;
							try {
								json = list.getString(bean.getId());
							} catch (Exception e) {
								// 该分类无数据时跳过
							}
							// This MyGuessBean only serves as the outer instance for creating
							// GuessInfo and is never added to the result.
							MyGuessBean myGuessBean = new MyGuessBean();
							if (json != null) {
								myGuessBean.setId(bean.getId());
								myGuessBean.setName(bean.getTitle());
								// 二级
								JSONArray arrary = new JSONArray(json);
								for (int j = 0; j < arrary.length(); j++) {
									JSONObject object = arrary.getJSONObject(j);
									MyGuessBean.GuessInfo guessInfo = myGuessBean.new GuessInfo();
									guessInfo.setPid(object.getString("pid"));
									guessInfo.setMatch_name(object.getString("match_name"));
									guessInfo.setTime(object.getString("time"));
									guessInfo.setMid(object.getString("mid"));
									guessInfo.setStatus(object.getString("status"));
									guessInfo.setUrl(object.getString("url"));
									guessInfo.setCategory_name(object.getString("category_name"));
									// Entries from all categories go into one list in category
									// order; for example, two matches under category A and one
									// under B give three entries.
									bean_list.add(guessInfo);
								}
							}
						}
						return bean_list;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			bean_list = null;
		}
		return bean_list;

	}

}
