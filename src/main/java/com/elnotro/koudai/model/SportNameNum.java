/*
 * Holds categorys, count and message as strings; categorys can be set but has no getter.
 */
package com.elnotro.koudai.model;

public class SportNameNum {

	private String categorys;
	private String count;
	private String message;

	public void setCategorys(String categorys) {
		this.categorys = categorys;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
