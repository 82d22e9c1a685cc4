/*
 * Groups guess entries under one id and name. Entries are appended through add to a list that
 * starts empty, and getGuessInfo hands back that same list. id can be set but has no getter.
 */
package com.elnotro.koudai.model;

import java.util.ArrayList;
import java.util.List;

public class MyGuessBean {

	private String id;
	private String name;
	/**
	 * Starts empty rather than null, so add and iteration over getGuessInfo work before any entry
	 * arrives.
	 */
	private List<GuessInfo> guessInfo = new ArrayList<GuessInfo>();

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<GuessInfo> getGuessInfo() {
		return guessInfo;
	}

	public void add(GuessInfo bean) {
		guessInfo.add(bean);
	}

	/**
	 * A non-static inner class, so every GuessInfo is tied to an enclosing MyGuessBean and must be
	 * built from one, as in bean.new GuessInfo().
	 */
	public class GuessInfo {

		private String pid;
		private String match_name;
		private String time;
		private String mid;
		private String status;
		private String url;
		private String prize_url;
		private String category_name;
		private String type;
		private String cate;
		private String datetime;

		/**
		 * pid, url, prize_url, category_name and type have setters only, while match_name, time,
		 * mid, status, cate and datetime can also be read.
		 */
		public void setPid(String pid) {
			this.pid = pid;
		}

		public String getMatch_name() {
			return match_name;
		}

		public void setMatch_name(String match_name) {
			this.match_name = match_name;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getMid() {
			return mid;
		}

		public void setMid(String mid) {
			this.mid = mid;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setPrize_url(String prize_url) {
			this.prize_url = prize_url;
		}

		public void setCategory_name(String category_name) {
			this.category_name = category_name;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getCate() {
			return cate;
		}

		public void setCate(String cate) {
			this.cate = cate;
		}

		public String getDatetime() {
			return datetime;
		}

		public void setDatetime(String datetime) {
			this.datetime = datetime;
		}
	}

}
