/*
 * Category entry made of three strings and an isCheck flag that starts false.
 */
package com.auto.fabestcare.bean;

/**
 * 
 * 分类的GoodsSortBean
 */
public class GoodsSortBean {
	public String id;
	public String name;
	public String type;
	public boolean isCheck = false;
	
	
}
