/*
 * Mirrors a JSON reply shaped as res.Listdates[]. Field names are the JSON keys, including the
 * capital L in Listdates and the p_ prefixes, so renaming a field breaks the mapping.
 */
package com.zalsatra.vegetablefruitstore.utils;

import java.util.List;

//蔬菜列表的Gson实体，与AdsBean同一结构
public class VegetableBean {
	private Res res;

	public Res getRes() {
		return res;
	}

	public static class Res {
		private List<ListDate> Listdates;

		public List<ListDate> getListdates() {
			return Listdates;
		}

		public static class ListDate {
			private String p_id;
			private String p_title;
			private String p_pic;
			private String p_price;
			private String p_nums;
			//购买数量，初始为1
			private String p_buy_num = "1";

			public String getP_id() {
				return p_id;
			}

			public String getP_title() {
				return p_title;
			}

			public String getP_pic() {
				return p_pic;
			}

			public String getP_price() {
				return p_price;
			}

			public String getP_nums() {
				return p_nums;
			}

			public String getP_buy_num() {
				return p_buy_num;
			}

			/**
			 * The only setter in ListDate. Every other value comes solely from parsing, and a
			 * p_buy_num present in the reply replaces the initial "1".
			 */
			public void setP_buy_num(String p_buy_num) {
				this.p_buy_num = p_buy_num;
			}
		}
	}
}
