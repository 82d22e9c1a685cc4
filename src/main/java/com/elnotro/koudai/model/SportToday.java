/*
 * Holds one match of a day listing. The row is split into the fields below, with the team names
 * split by first_name and the schedule in start_date, start_time, week and the neighbouring day
 * fields. Either count (team events) or the player list is filled.
 */
package com.elnotro.koudai.model;

import java.util.List;

/**
 * One match row kept as strings, with get/set pairs for what the parsers, the day cache and the
 * match lists use. Team events (集体赛) carry count instead of player.
 */
public class SportToday {
	private String id;
	private String start_date; // 比赛时间
	private String week; // 周几
	private String before_day; // 日期
	private String tomorrow_day; // 日期
	private String c_pri_name; // 主队
	private String first_name; // 球队分割
	private String c_name; // 客队
	private String start_time; // 比赛时间
	private String name; // 赛事名
	private String status; // 比赛状态
	private String video_status; // 视频状态
	private String player_status; // 球员竞猜状态
	private String type;
	private String video_url; // 视频地址
	private String channel;
	private String url;
	private String p_url;
	private String count; // 集体赛参赛数
	/**
	 * Never initialised, so getPlayer returns null until setPlayer is called, for example on team
	 * events that use count instead; check for null before iterating.
	 */
	private List<Player> player;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getBefore_day() {
		return before_day;
	}

	public void setBefore_day(String before_day) {
		this.before_day = before_day;
	}

	public String getTomorrow_day() {
		return tomorrow_day;
	}

	public void setTomorrow_day(String tomorrow_day) {
		this.tomorrow_day = tomorrow_day;
	}

	public String getC_pri_name() {
		return c_pri_name;
	}

	public void setC_pri_name(String c_pri_name) {
		this.c_pri_name = c_pri_name;
	}

	/**
	 * The accessors are named getFirstName and setFirstName in camel case, although the field and
	 * the neighbouring accessors use underscores.
	 */
	public String getFirstName() {
		return first_name;
	}

	public void setFirstName(String first_name) {
		this.first_name = first_name;
	}

	public String getC_name() {
		return c_name;
	}

	public void setC_name(String c_name) {
		this.c_name = c_name;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getP_url() {
		return p_url;
	}

	public void setP_url(String p_url) {
		this.p_url = p_url;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<Player> getPlayer() {
		return player;
	}

	public void setPlayer(List<Player> player) {
		this.player = player;
	}

}
