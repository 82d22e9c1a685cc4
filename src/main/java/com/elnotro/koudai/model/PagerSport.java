package com.elnotro.koudai.model;

/**
 * One match row kept as strings; every field is private and this class gives no accessors.
 */
public class PagerSport {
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
}
