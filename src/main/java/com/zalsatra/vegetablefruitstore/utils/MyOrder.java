/*
 * Holds one ordered item's picture, price, title and quantity, all as strings with no parsing or
 * checks. Every field is null until it is set.
 */
package com.zalsatra.vegetablefruitstore.utils;

//订单中的一件商品
public class MyOrder {
	private String pic;
	private String price;
	private String title;
	private String num;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
