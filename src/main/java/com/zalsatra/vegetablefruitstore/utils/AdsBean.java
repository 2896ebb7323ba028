/*
 * Data holder for a paged ad list: a state string plus a Res carrying the ad entries and paging
 * fields. Every value, counts included, is kept as a String, and the accessors only store and
 * return without checks.
 */
package com.zalsatra.vegetablefruitstore.utils;

import java.util.List;

public class AdsBean {
	private Res res;
	private String state;

	public Res getRes() {
		return res;
	}

	public void setRes(Res res) {
		this.res = res;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Paging values arrive and stay as strings, so a caller must parse them, for example
	 * Integer.parseInt(pageSize), before doing arithmetic, and must handle null when a field was
	 * never set.
	 */
	public static class Res {
		private List<ListDate> Listdates;
		private String pageCurrent;
		private String pageNums;
		private String pageSize;
		private String totalCount;

		/**
		 * Returns the stored list itself rather than a copy, so changes made through it show up in
		 * this bean.
		 */
		public List<ListDate> getListdates() {
			return Listdates;
		}

		public void setListdates(List<ListDate> listdates) {
			Listdates = listdates;
		}

		public String getPageNums() {
			return pageNums;
		}

		public void setPageNums(String pageNums) {
			this.pageNums = pageNums;
		}

		public String getTotalCount() {
			return totalCount;
		}

		public void setTotalCount(String totalCount) {
			this.totalCount = totalCount;
		}

		public String getPageCurrent() {
			return pageCurrent;
		}

		public void setPageCurrent(String pageCurrent) {
			this.pageCurrent = pageCurrent;
		}

		public String getPageSize() {
			return pageSize;
		}

		public void setPageSize(String pageSize) {
			this.pageSize = pageSize;
		}

		/**
		 * One ad entry with six string fields, each null until its setter is called.
		 */
		public static class ListDate {
			private String a_date;
			private String a_desc;
			private String a_id;
			private String a_pic;
			private String a_title;
			private String a_type;

			public String getA_title() {
				return a_title;
			}

			public void setA_title(String a_title) {
				this.a_title = a_title;
			}

			public String getA_date() {
				return a_date;
			}

			public void setA_date(String a_date) {
				this.a_date = a_date;
			}

			public String getA_id() {
				return a_id;
			}

			public void setA_id(String a_id) {
				this.a_id = a_id;
			}

			public String getA_pic() {
				return a_pic;
			}

			public void setA_pic(String a_pic) {
				this.a_pic = a_pic;
			}

			public String getA_type() {
				return a_type;
			}

			public void setA_type(String a_type) {
				this.a_type = a_type;
			}

			public String getA_desc() {
				return a_desc;
			}

			public void setA_desc(String a_desc) {
				this.a_desc = a_desc;
			}

		}
	}
}
