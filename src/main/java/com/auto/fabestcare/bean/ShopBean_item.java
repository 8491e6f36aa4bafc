/*
 * Holds one merchant of a shop list together with its distance; being Serializable, it can be put
 * into an Intent or Bundle.
 */
package com.auto.fabestcare.bean;

import java.io.Serializable;

/**
 * 商家。lng and wng are coordinates kept as strings; distance is in metres.
 */
public class ShopBean_item implements Serializable {
	private String id;
	private String name;
	private String address;
	private String tel;
	private String lng;
	private String logo;
	private String wng;
	/**
	 * distance has no setter, so only deserialisation or reflective field access gives it a value
	 * other than 0.0.
	 */
	private double distance;

	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public void setWng(String wng) {
		this.wng = wng;
	}
	public double getDistance() {
		return distance;
	}
}
