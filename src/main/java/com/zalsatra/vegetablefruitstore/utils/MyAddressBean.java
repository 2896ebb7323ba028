/*
 * Getter/setter holder for one delivery address. Being Serializable lets the whole object travel
 * as a single Intent extra.
 */
package com.zalsatra.vegetablefruitstore.utils;

import java.io.Serializable;

//收货地址，通过Intent传递
public class MyAddressBean implements Serializable {
	/**
	 * All six fields are strings with no defaults, so each reads null until its setter is called.
	 * No setter checks or converts its value.
	 */
	private String id;
	private String isdefault;
	private String pro;
	private String username;
	private String telephone;
	private String address;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}

	public String getPro() {
		return pro;
	}

	public void setPro(String pro) {
		this.pro = pro;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
