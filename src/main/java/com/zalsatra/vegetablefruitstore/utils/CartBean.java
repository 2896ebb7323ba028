/*
 * One cart row, used for display and by ListToJson: name, image, unit price, line total, quantity
 * and id, plus the selection flag isCheak and the canRemove flag. Numeric values are stored as
 * strings.
 */
package com.zalsatra.vegetablefruitstore.utils;

public class CartBean {
	/**
	 * Starts false, so a new row is unselected.
	 */
	private boolean isCheak;
	private String cart_vegetable_name;
	private String cart_vegetable_img;
	/**
	 * The price, total and quantity defaults let a row built by either constructor give parseable
	 * numbers instead of null. cart_id has no default and stays null.
	 */
	private String cart_vegetable_price = "0.0";
	/**
	 * Not recomputed from price and quantity; each setter stores its value on its own.
	 */
	private String cart_countprice = "0.0";
	private String cart_number = "0";
	/**
	 * Defaults to true; only the two-argument constructor can set it to false at creation.
	 */
	private boolean canRemove = true;
	private String cart_id;

	public String getCart_id() {
		return cart_id;
	}

	public void setCart_id(String cart_id) {
		this.cart_id = cart_id;
	}

	public boolean isCheak() {
		return isCheak;
	}

	public void setCheak(boolean isCheak) {
		this.isCheak = isCheak;
	}

	public String getCart_vegetable_name() {
		return cart_vegetable_name;
	}

	public void setCart_vegetable_name(String cart_vegetable_name) {
		this.cart_vegetable_name = cart_vegetable_name;
	}

	public String getCart_vegetable_img() {
		return cart_vegetable_img;
	}

	public void setCart_vegetable_img(String cart_vegetable_img) {
		this.cart_vegetable_img = cart_vegetable_img;
	}

	public String getCart_vegetable_price() {
		return cart_vegetable_price;
	}

	public void setCart_vegetable_price(String cart_vegetable_price) {
		this.cart_vegetable_price = cart_vegetable_price;
	}

	public String getCart_countprice() {
		return cart_countprice;
	}

	public void setCart_countprice(String cart_countprice) {
		this.cart_countprice = cart_countprice;
	}

	public String getCart_number() {
		return cart_number;
	}

	public void setCart_number(String cart_number) {
		this.cart_number = cart_number;
	}

	public boolean isCanRemove() {
		return canRemove;
	}

	public void setCanRemove(boolean canRemove) {
		this.canRemove = canRemove;
	}

	/**
	 * Sets only the name and canRemove; every other field keeps its default.
	 */
	public CartBean(String name, boolean canRemove) {
		this.cart_vegetable_name = name;
		this.canRemove = canRemove;
	}

	public CartBean() {

	}

}
