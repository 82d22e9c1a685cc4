/*
 * Parses a single-event detail response into a SportMoreBean with its list of players. Each
 * overload decodes the text and reads result. It then takes only the first element of the "info"
 * array, copies its string fields, and turns each "player" element into an inner Player added to
 * the bean. The two overloads that take an activity call its showMessage when the result is
 * "fail", while the one without an activity returns null silently. They differ in the optional
 * fields they read: the first reads voteid and rank, the second only voteid, and the third
 * neither, also skipping player_status.
 */
package com.elnotro.koudai.parser;

import com.elnotro.koudai.activity.SportMoreVoteActivity;
import com.elnotro.koudai.activity.SportVoteActivity;
import com.elnotro.koudai.model.SportMoreBean;
import com.elnotro.koudai.utils.UnicodetoUTF8;

import org.json.JSONArray;
import org.json.JSONObject;

public class SportInfoParser {

	/**
	 * Returns null for null data, a "fail" result or any exception, and on "fail" it first shows a
	 * no-event message through the activity. A missing required key anywhere, including one inside
	 * a player, throws and discards the whole bean.
	 */
	public static SportMoreBean getSportMoreBean(String data,SportMoreVoteActivity activity)
	{
			SportMoreBean sport = null;		
			if(data == null) 
				sport = null;				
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
							// Only index 0 is read and further elements are ignored. An empty
							// array makes getJSONObject(0) throw, which the outer catch turns into
							// null.
							JSONArray arrary = obj.getJSONArray("info");
							{
								
								JSONObject object = arrary.getJSONObject(0);
								sport = new SportMoreBean();
								sport.setName(object.getString("name"));
								sport.setC_name(object.getString("c_name"));
								sport.setType(object.getString("type"));
								sport.setUrl(object.getString("url"));
								sport.setChannel(object.getString("channel"));
								sport.setStart_time(object.getString("start_time"));
								sport.setId(object.getString("id"));
								sport.setStart_date(object.getString("start_date"));
								sport.setWeek(object.getString("week"));
								sport.setC_pri_name(object.getString("c_pri_name"));
								sport.setStatus(object.getString("status"));
								sport.setPlayer_status(object.getString("player_status"));
								sport.setVideo_url(object.getString("video_url"));
								// The inner try stops a missing voteid from reaching the outer
								// catch, so the bean is still returned with voteid left unset.
								try
								{
									sport.setVoteid(object.getString("voteid"));
								}
								catch(Exception ex){
									// voteid is optional
								}
								JSONArray player_array = object.getJSONArray("player");
								for(int j=0;j<player_array.length();j++)
								{
									// Player is an inner class of SportMoreBean, so it is created
									// through the bean it is added to. Players keep the order of
									// the JSON array.
									SportMoreBean.Player player = sport.new Player();
									JSONObject player_json = player_array.getJSONObject(j);
									player.setPid(player_json.getString("pid"));
									player.setTeamname(player_json.getString("teamname"));
									player.setScore(player_json.getString("score"));
									player.setVote(player_json.getString("vote"));
									player.setUrl(player_json.getString("url"));
									// As with voteid, a missing rank leaves only that player's
									// rank unset, and the loop goes on with the remaining players.
									try{
										player.setRank(player_json.getString("rank"));
									}
									catch(Exception ex)
									{
										// rank is optional
									}
									sport.add(player);
								}
								
							}
						}
						else
						{
							// sport is still null at this point, so the caller receives null after
							// the message is shown.
							activity.showMessage("没有该赛事信息!");
						}
					}
					else
					{
						sport = null;
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					sport = null;
				}
			}
			return sport;
		
	}
	/**
	 * Same flow as the overload above, except that it never reads rank, so player ranks stay unset
	 * even when the JSON carries them.
	 */
	public static SportMoreBean getSportMoreBean(String data,SportVoteActivity activity)
	{
			SportMoreBean sport = null;		
			if(data == null) 
				sport = null;				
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
							JSONArray arrary = obj.getJSONArray("info");
							{
								
								JSONObject object = arrary.getJSONObject(0);
								sport = new SportMoreBean();
								sport.setName(object.getString("name"));
								sport.setC_name(object.getString("c_name"));
								sport.setType(object.getString("type"));
								sport.setUrl(object.getString("url"));
								sport.setChannel(object.getString("channel"));
								sport.setStart_time(object.getString("start_time"));
								sport.setId(object.getString("id"));
								sport.setStart_date(object.getString("start_date"));
								sport.setWeek(object.getString("week"));
								sport.setC_pri_name(object.getString("c_pri_name"));
								sport.setStatus(object.getString("status"));
								sport.setPlayer_status(object.getString("player_status"));
								sport.setVideo_url(object.getString("video_url"));
								try
								{
									sport.setVoteid(object.getString("voteid"));
								}
								catch(Exception ex){
									// voteid is optional
								}
								JSONArray player_array = object.getJSONArray("player");
								for(int j=0;j<player_array.length();j++)
								{
									SportMoreBean.Player player = sport.new Player();
									JSONObject player_json = player_array.getJSONObject(j);
									player.setPid(player_json.getString("pid"));
									player.setTeamname(player_json.getString("teamname"));
									player.setScore(player_json.getString("score"));
									player.setVote(player_json.getString("vote"));
									player.setUrl(player_json.getString("url"));
									sport.add(player);
								}
								
							}
						}
						else
						{
							// As in the other overload, the message is shown and null is returned.
							activity.showMessage("没有该赛事信息!");
						}
					}
					else
					{
						sport = null;
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					sport = null;
				}
			}
			return sport;
		
	}
	
	/**
	 * Returns null for null data or any exception. It also returns null when result is "fail",
	 * because bean is only assigned on the success path and no message is shown. voteid and
	 * player_status are not read here.
	 */
	public static SportMoreBean getSportMoreBean(String data)
	{
			SportMoreBean bean = null;		
			if(data == null) 
				bean = null;				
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
							JSONArray arrary = obj.getJSONArray("info");
							{
								
								// As in the other overloads, only the first info element is used,
								// and an empty array throws and yields null.
								JSONObject object = arrary.getJSONObject(0);
								bean = new SportMoreBean();
								bean.setC_name(object.getString("c_name"));
								bean.setName(object.getString("name"));
								bean.setType(object.getString("type"));
								bean.setUrl(object.getString("url"));
								bean.setChannel(object.getString("channel"));
								bean.setStart_time(object.getString("start_time"));
								bean.setId(object.getString("id"));
								bean.setStart_date(object.getString("start_date"));
								bean.setWeek(object.getString("week"));
								bean.setC_pri_name(object.getString("c_pri_name"));
								bean.setStatus(object.getString("status"));
								bean.setVideo_url(object.getString("video_url"));
								JSONArray player_array = object.getJSONArray("player");
								for(int j=0;j<player_array.length();j++)
								{
									SportMoreBean.Player player = bean.new Player();
									JSONObject player_json = player_array.getJSONObject(j);
									player.setPid(player_json.getString("pid"));
									player.setTeamname(player_json.getString("teamname"));
									player.setScore(player_json.getString("score"));
									player.setVote(player_json.getString("vote"));
									player.setUrl(player_json.getString("url"));
									bean.add(player);
								}
								
							}
						}
					}
					else
					{
						bean = null;
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					bean = null;
				}
			}
			return bean;
		
	}

}
