package com.elnotro.koudai.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups one dated entry (id, month, date, week, changci) with the inner items listed under it.
 * Items are appended through add or replaced whole by setInnerQueryBean.
 */
public class QueryBean {

	private String id;
	private String month;
	private String date;
	private String week;
	private String changci;
	/**
	 * Starts empty so add works at once; passing null to setInnerQueryBean makes later add calls
	 * throw.
	 */
	private List<InnerQueryBean> innerQueryBean = new ArrayList<InnerQueryBean>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getChangci() {
		return changci;
	}

	public void setChangci(String changci) {
		this.changci = changci;
	}

	public List<InnerQueryBean> getInnerQueryBean() {
		return innerQueryBean;
	}

	public void setInnerQueryBean(List<InnerQueryBean> innerQueryBean) {
		this.innerQueryBean = innerQueryBean;
	}

	public void add(InnerQueryBean bean) {
		innerQueryBean.add(bean);
	}

	/**
	 * Non-static, so each InnerQueryBean belongs to an enclosing QueryBean and is built from one,
	 * as in query.new InnerQueryBean(); it holds only an id and a url.
	 */
	public class InnerQueryBean {

		private String id;
		private String url;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

}
