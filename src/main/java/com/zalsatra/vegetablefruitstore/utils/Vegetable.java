/*
 * One product with its id, title, picture, price, p_nums and p_buy_num, all kept as strings with
 * plain accessors.
 */
package com.zalsatra.vegetablefruitstore.utils;

public class Vegetable {
	private String p_id;
	private String p_title;
	private String p_pic;
	private String p_price;
	/**
	 * Starts as "" while every other field starts null. A caller that parses it must still handle
	 * "", because Integer.parseInt("") throws.
	 */
	private String p_nums = "";
	private String p_buy_num;

	public String getP_buy_num() {
		return p_buy_num;
	}

	public void setP_buy_num(String p_buy_num) {
		this.p_buy_num = p_buy_num;
	}

	public String getP_title() {
		return p_title;
	}

	public void setP_title(String p_title) {
		this.p_title = p_title;
	}

	public String getP_pic() {
		return p_pic;
	}

	public void setP_pic(String p_pic) {
		this.p_pic = p_pic;
	}

	public String getP_price() {
		return p_price;
	}

	public void setP_price(String p_price) {
		this.p_price = p_price;
	}

	public String getP_nums() {
		return p_nums;
	}

	public void setP_nums(String p_nums) {
		this.p_nums = p_nums;
	}

	public String getP_id() {
		return p_id;
	}

	public void setP_id(String p_id) {
		this.p_id = p_id;
	}

}
