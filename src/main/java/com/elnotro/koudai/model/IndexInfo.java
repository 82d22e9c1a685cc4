/*
 * Collects the matches of one category for a day together with the before_day and tomorrow_day
 * values. date can be set but has no getter. The match list grows through add or is replaced whole
 * by setToday.
 */
package com.elnotro.koudai.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One category of a day's matches; the parser fills today through add, so the list starts empty.
 */
public class IndexInfo {

	private String pid;
	private String date;
	private String id;
	private String name;
	private String before_day;
	private String tomorrow_day;
	/**
	 * The list starts as an empty list so add works at once; if setToday is passed null, later add
	 * calls throw.
	 */
	private List<SportToday> today = new ArrayList<SportToday>();

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setDate(String date) {
		this.date = date;
	}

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

	/**
	 * Returns the live list, not a copy, so a caller's changes show up in this object.
	 */
	public List<SportToday> getToday() {
		return today;
	}

	public void setToday(List<SportToday> today) {
		this.today = today;
	}

	public void add(SportToday sportToday) {
		today.add(sportToday);
	}

}
