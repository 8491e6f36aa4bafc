/*
 * Carries the fields of an order answer: price as a double, with sign, product name and order
 * number as strings, each behind a getter and setter.
 */
package com.auto.fabestcare.bean;

/**
 * Answer of create_order: {"code":0,"price","sign","danpin_name","ordersn"}.
 */
public class GoodOrder {
	private double price;
	private String sign;
	private String danpin_name;
	private String ordersn;

	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getDanpin_name() {
		return danpin_name;
	}
	public void setDanpin_name(String danpin_name) {
		this.danpin_name = danpin_name;
	}
	public String getOrdersn() {
		return ordersn;
	}
	public void setOrdersn(String ordersn) {
		this.ordersn = ordersn;
	}
}
