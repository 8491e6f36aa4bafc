/*
 * Wraps one private String m with a getter and setter, and prints it in toString.
 */
package com.auto.fabestcare.bean;

public class CkeckBean {
	
	private String m;

	@Override
	public String toString() {
		return "CkeckBean [m=" + m + "]";
	}

	public String getM() {
		return m;
	}

	public void setM(String m) {
		this.m = m;
	}
	
	

}
