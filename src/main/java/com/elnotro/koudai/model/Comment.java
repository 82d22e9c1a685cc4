/*
 * Holds one comment as four strings: pname, user, content and time, each with a get/set pair.
 */
package com.elnotro.koudai.model;

public class Comment {

	private String pname;
	private String user;
	private String content;
	private String time;

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
