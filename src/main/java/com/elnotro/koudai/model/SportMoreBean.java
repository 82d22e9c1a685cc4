/*
 * Holds one match in the more-matches listing as strings: names, type, url, channel, start date
 * and time, week, status, player status, video url and vote id. The players taking part are
 * appended through add to a list that starts empty. week can be set but has no getter, and
 * getPlayer returns the live list rather than a copy.
 */
package com.elnotro.koudai.model;

import java.util.ArrayList;
import java.util.List;

public class SportMoreBean {

	private String id;
	private String name;
	private String c_name;
	private String c_pri_name;
	private String type;
	private String url;
	private String channel;
	private String start_time;
	private String start_date;
	private String week;
	private String status;
	private String player_status;
	private String video_url;
	private String voteid;
	/**
	 * Initialised empty, and there is no setter, so this one list lives as long as the bean and
	 * only add or the list returned by getPlayer can change it.
	 */
	private List<Player> player = new ArrayList<Player>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getC_name() {
		return c_name;
	}

	public void setC_name(String c_name) {
		this.c_name = c_name;
	}

	public String getC_pri_name() {
		return c_pri_name;
	}

	public void setC_pri_name(String c_pri_name) {
		this.c_pri_name = c_pri_name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	/**
	 * week can be written here, but no getter reads it back.
	 */
	public void setWeek(String week) {
		this.week = week;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPlayer_status() {
		return player_status;
	}

	public void setPlayer_status(String player_status) {
		this.player_status = player_status;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public String getVoteid() {
		return voteid;
	}

	public void setVoteid(String voteid) {
		this.voteid = voteid;
	}

	public List<Player> getPlayer() {
		return player;
	}

	public void add(Player bean) {
		player.add(bean);
	}

	/**
	 * Non-static inner class, so each Player is made from an existing bean as bean.new Player().
	 * It holds pid, teamname, score, vote, url and rank, each with a get/set pair.
	 */
	public class Player {

		private String pid;
		private String teamname;
		/**
		 * score, vote and rank are kept as text, so any numeric comparison or sort must parse them
		 * first, and a blank value has to be handled there.
		 */
		private String score;
		private String vote;
		private String url;
		private String rank;

		public String getPid() {
			return pid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public String getTeamname() {
			return teamname;
		}

		public void setTeamname(String teamname) {
			this.teamname = teamname;
		}

		public String getScore() {
			return score;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public String getVote() {
			return vote;
		}

		public void setVote(String vote) {
			this.vote = vote;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getRank() {
			return rank;
		}

		public void setRank(String rank) {
			this.rank = rank;
		}
	}

}
