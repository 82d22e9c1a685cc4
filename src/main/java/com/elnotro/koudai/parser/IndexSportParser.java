/*
 * Builds match lists grouped by the sport categories held in KoudaiApplication.sport_love_list,
 * which must be filled before this is called. The reply's list object is keyed by category id.
 * Each category found both there and in the shared list becomes one IndexInfo of SportToday
 * matches, and each match carries its Player entries. Null input or any parse error gives null,
 * and a "fail" result gives an empty list.
 */
package com.elnotro.koudai.parser;

import com.elnotro.koudai.KoudaiApplication;
import com.elnotro.koudai.model.IndexInfo;
import com.elnotro.koudai.model.Player;
import com.elnotro.koudai.model.SportLoveBean;
import com.elnotro.koudai.model.SportToday;
import com.elnotro.koudai.utils.UnicodetoUTF8;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexSportParser {
	public static List<IndexInfo> getIndexInfo(String str) {
		List<IndexInfo> bean_list = new ArrayList<IndexInfo>();
		if (str == null) {
			bean_list = null;
		} else {
			try {
				JSONObject obj = new JSONObject(UnicodetoUTF8.decodeUnicode(str));
				if (obj != null) {
					String result = obj.getString("result");
					if (!"fail".equals(result)) {
						JSONObject list = obj.getJSONObject("list");
						// Output order follows sport_love_list, not the reply. For example, with
						// categories 1 and 2 configured and only key 2 in the reply, the result
						// has a single entry for 2.
						for (int i = 0; i < KoudaiApplication.sport_love_list.size(); i++) {
							SportLoveBean bean = KoudaiApplication.sport_love_list.get(i);
							String json = null;
							try {
								// getString throws when the key is absent; the catch leaves json
								// null, so that category is skipped without failing the whole
								// parse.
								json = list.getString(bean.getId());
							} catch (Exception e) {
								// 该分类无数据时跳过
							}
							IndexInfo indexBean = new IndexInfo();
							if (json != null) {
								indexBean.setId(bean.getId());
								indexBean.setName(bean.getTitle());
								JSONArray arrary = new JSONArray(json);
								for (int j = 0; j < arrary.length(); j++) {
									JSONObject object = arrary.getJSONObject(j);
									SportToday today = new SportToday();
									today.setC_name(object.getString("c_name"));
									today.setName(object.getString("name"));
									today.setType(object.getString("type"));
									today.setUrl(object.getString("url"));
									today.setChannel(object.getString("channel"));
									today.setStart_time(object.getString("start_time"));
									today.setId(object.getString("id"));
									today.setStart_date(object.getString("start_date"));
									today.setWeek(object.getString("week"));
									today.setBefore_day(object.getString("before_day")); // 比赛当天
									// These values are overwritten for every match, so the
									// category keeps the before_day and tomorrow_day of its last
									// match.
									indexBean.setBefore_day(object.getString("before_day"));
									today.setTomorrow_day(object.getString("tomorrow_day")); // 比赛明天
									indexBean.setTomorrow_day(object.getString("tomorrow_day"));
									today.setC_pri_name(object.getString("c_pri_name"));
									today.setStatus(object.getString("status"));
									// Every key read in this loop is required: one missing field
									// in any match or player throws and makes the whole result
									// null.
									today.setFirstName(object.getString("first_name"));

									List<Player> player_list = new ArrayList<Player>();
									JSONArray player_json = object.getJSONArray("player");
									for (int k = 0; k < player_json.length(); k++) {
										JSONObject player_obj = player_json.getJSONObject(k);
										Player player = new Player();
										player.setPid(player_obj.getString("pid"));
										player.setTeamname(player_obj.getString("teamname"));
										player.setVote(player_obj.getString("vote"));
										player.setScore(player_obj.getString("score"));
										player_list.add(player);
									}
									today.setPlayer(player_list);
									indexBean.add(today);
								}
								bean_list.add(indexBean);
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
