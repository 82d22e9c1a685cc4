/*
 * Holds one news item of five strings; description and link can be set but have no getters, while
 * id, title and time have get/set pairs.
 */
package com.elnotro.koudai.model;

public class News {

	private String id;
	private String title;
	private String description;
	private String link;
	private String time;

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

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
