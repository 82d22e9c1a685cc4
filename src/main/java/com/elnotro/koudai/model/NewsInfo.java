/*
 * Holds one news entry of four strings, title, description, link and time, each with a get/set
 * pair, and no id.
 */
package com.elnotro.koudai.model;

public class NewsInfo {

	private String title;
	private String description;
	private String link;
	private String time;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLink() {
		return link;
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
