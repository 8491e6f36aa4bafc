/*
 * Holds one merchant's id, name, address, phone, logo and the coordinate strings lng and wng; the
 * class has setters only, so nothing reads these values through it.
 */
package com.auto.fabestcare.bean;

/**
 * 商家, as read by DataParser.parseMerchants.
 */
public class MerchantBean {
	private String id;
	private String name;
	private String address;
	private String tel;
	private String lng;
	private String logo;
	private String wng;

	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public void setWng(String wng) {
		this.wng = wng;
	}
}
