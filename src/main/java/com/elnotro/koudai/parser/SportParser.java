/*
 * Parses two list responses. getSport builds SportClassic entries with id, title and match count,
 * and getPagerSport builds SportToday entries for events with their schedule fields and
 * participants. Both decode the text, read result and walk the "list" array in order. A "fail"
 * result gives an empty list, while null input or any exception gives null, so callers must handle
 * both.
 */
package com.elnotro.koudai.parser;

import com.elnotro.koudai.model.Player;
import com.elnotro.koudai.model.SportClassic;
import com.elnotro.koudai.model.SportToday;
import com.elnotro.koudai.utils.UnicodetoUTF8;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SportParser {

	/**
	 * A missing key in any entry throws, and the catch returns null, dropping the entries already
	 * added.
	 */
	public static List<SportClassic> getSport(String data)
	{
		List<SportClassic> sport_list = new ArrayList<SportClassic>();		
		if(data == null) 
			sport_list = null;				
		else
		{
			try 
			{
				JSONObject obj = new JSONObject(UnicodetoUTF8.decodeUnicode(data));
				if(obj!= null)
				{
					String result = obj.getString("result");
							
					// On "fail" the loop is skipped and the empty list created at the top is
					// returned, not null.
					if(!"fail".equals(result))
					{
						JSONArray arrary = obj.getJSONArray("list");
						for(int i=0;i<arrary.length();i++)
						{
							JSONObject object = arrary.getJSONObject(i);
							SportClassic bean = new SportClassic();
							bean.setId(object.getString("id"));
							bean.setTitle(object.getString("title"));
							bean.setMatch_count(object.getString("match_count"));
							sport_list.add(bean);
						}
					}
				}
				else
				{
					sport_list = null;
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				sport_list = null;
			}
		}
		return sport_list;
	}
	
	/**
	 * Same result handling as getSport: an empty list on "fail", and null on null input or any
	 * error.
	 */
	public static List<SportToday> getPagerSport(String data)
	{
		List<SportToday> sport_list = new ArrayList<SportToday>();		
		if(data == null) 
			sport_list = null;				
		else
		{
			try 
			{
				JSONObject obj = new JSONObject(UnicodetoUTF8.decodeUnicode(data));
				if(obj!= null)
				{
					String result = obj.getString("result");
							
					if(!"fail".equals(result))
					{
						JSONArray arrary = obj.getJSONArray("list");
						for(int i=0;i<arrary.length();i++)
						{
							JSONObject object = arrary.getJSONObject(i);
							SportToday today = new SportToday();
							today.setC_name(object.getString("c_name"));
							today.setName(object.getString("name"));
							// The type must be set before the branch below, which reads it back
							// through getType() to choose how "player" is parsed.
							today.setType(object.getString("type"));
							today.setUrl(object.getString("url"));
							today.setP_url(object.getString("p_url"));
							today.setChannel(object.getString("channel"));
							today.setStart_time(object.getString("start_time"));
							today.setId(object.getString("id"));
							today.setStart_date(object.getString("start_date"));
							today.setWeek(object.getString("week"));
							today.setBefore_day(object.getString("before_day"));
							today.setTomorrow_day(object.getString("tomorrow_day"));
							today.setC_pri_name(object.getString("c_pri_name"));
							today.setStatus(object.getString("status"));
							today.setFirstName(object.getString("first_name"));
							// team events carry only a participant count instead of a player list
							if(!"集体赛".equals(today.getType()))
							{
								// For every other type, "player" must be an array. Each element's
								// "url" becomes the icon URL, and count is never set on these
								// entries.
								List<Player> player_list = new ArrayList<Player>();
								JSONArray player_json = object.getJSONArray("player");
								for(int k=0;k<player_json.length();k++)
								{
									JSONObject player_obj = player_json.getJSONObject(k);
									Player player = new Player();
									player.setPid(player_obj.getString("pid"));
									player.setTeamname(player_obj.getString("teamname"));
									player.setVote(player_obj.getString("vote"));
									player.setScore(player_obj.getString("score"));
									player.setIcon_url(player_obj.getString("url"));
									player_list.add(player);
								}
								today.setPlayer(player_list);
							}
							else
							{
								// For team events, "player" must be an object with a "count" key.
								// If it arrives as an array, getJSONObject throws and the whole
								// list becomes null. The player list is never set in this branch.
								JSONObject player_json = object.getJSONObject("player");
								today.setCount(player_json.getString("count"));
							}
							
							sport_list.add(today);
						}
					}
				}
				else
				{
					sport_list = null;
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				sport_list = null;
			}
		}
		return sport_list;
	}

}
