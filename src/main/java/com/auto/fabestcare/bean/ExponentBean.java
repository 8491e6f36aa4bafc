/*
 * Holds car-wash index text and hint through setters only; nothing here reads them back.
 */
package com.auto.fabestcare.bean;

/**
 * 洗车指数: description and hint.
 */
public class ExponentBean {
	private String xc_des;
	private String xc_hint;

	public void setXc_des(String xc_des) {
		this.xc_des = xc_des;
	}
	public void setXc_hint(String xc_hint) {
		this.xc_hint = xc_hint;
	}
}
