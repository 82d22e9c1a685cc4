/*
 * Holds one video entry as nine strings. Only name and video_url can be read back; id, content,
 * first_name, icon, start_time, type and video_length have setters only.
 */
package com.elnotro.koudai.model;

public class Vedio {

	private String id;
	private String content;
	private String first_name;
	private String icon;
	private String name;
	private String start_time;
	private String type;
	private String video_length;
	private String video_url;

	public void setId(String id) {
		this.id = id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVideo_length(String video_length) {
		this.video_length = video_length;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

}
