/*
 * Holds an id, a name and a password; pwd can be set but has no getter here.
 */
package com.elnotro.koudai.model;

public class User {

	private String id;
	private String name;
	private String pwd;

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

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

}
