/*
 * Holds one player's entry in a match listing: id, team name, vote count, score and icon address,
 * all kept as strings.
 */
package com.elnotro.koudai.model;

public class Player {

	private String pid; // 球员id
	private String teamname; // 球队
	private String vote; // 投票数量
	private String score; // 积分
	/**
	 * Not filled by IndexSportParser, which sets only the other four fields.
	 */
	private String icon_url;

	public String getIcon_url() {
		return icon_url;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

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

	public String getVote() {
		return vote;
	}

	public void setVote(String vote) {
		this.vote = vote;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

}
