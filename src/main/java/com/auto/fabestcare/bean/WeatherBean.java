/*
 * Pairs two int status codes with two text fields; toString prints all four.
 */
package com.auto.fabestcare.bean;

public class WeatherBean {
	public int statusX;
	public String xx_str;//洗车
	public int statusC;
	public String xc_str;//限行
	@Override
	public String toString() {
		return "WeatherBean [statusX=" + statusX + ", xx_str=" + xx_str + ", statusC=" + statusC + ", xc_str=" + xc_str
				+ "]";
	}
	
	
}
