/*
 * Groups the SportSmall entries that share a titled id. Entries are appended through add to a list
 * that starts empty, and getList returns that same list.
 */
package com.elnotro.koudai.model;

import java.util.ArrayList;
import java.util.List;

public class SportLoveBean {

	private String id;
	private String title;
	private List<SportSmall> list = new ArrayList<SportSmall>();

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

	public List<SportSmall> getList() {
		return list;
	}

	public void add(SportSmall sportSmall) {
		list.add(sportSmall);
	}

	/**
	 * Non-static inner class holding id, cid and title, built from an enclosing bean as in
	 * bean.new SportSmall().
	 */
	public class SportSmall {

		private String id;
		private String cid;
		private String title;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getCid() {
			return cid;
		}

		public void setCid(String cid) {
			this.cid = cid;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof SportSmall))
				return false;
			SportSmall s = (SportSmall) o;
			// Two entries are equal when both id and cid match, and title is ignored. Both fields
			// must be set before comparing, because methods are called on them.
			return id.equals(s.id) && cid.equals(s.cid);
		}

		@Override
		public int hashCode() {
			// Combines id and cid as id*31+cid, matching what equals compares, so equal entries
			// land in the same HashSet or HashMap bucket.
			return id.hashCode() * 31 + cid.hashCode();
		}
	}

}
