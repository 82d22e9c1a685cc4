/*
 * Holds an id, a title and a match_count, all as strings, so the count is text that the caller
 * must parse.
 */
package com.elnotro.koudai.model;

public class SportClassic {

	private String id;
	private String title;
	private String match_count;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMatch_count() {
		return match_count;
	}

	public void setMatch_count(String match_count) {
		this.match_count = match_count;
	}

}
