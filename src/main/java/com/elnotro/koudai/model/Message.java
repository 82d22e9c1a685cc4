/*
 * Holds an id and a message text; the id can be set but has no getter.
 */
package com.elnotro.koudai.model;

public class Message {

	private String id;
	private String message;

	public void setId(String id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
