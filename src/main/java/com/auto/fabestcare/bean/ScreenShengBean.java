/*
 * One province's id and name, as listed inside ScreenQYBean.
 */
package com.auto.fabestcare.bean;

public class ScreenShengBean {
	public String id;//省份的id
	public String name;//名称
}
