/*
 * Purchase-check response: code, messages, an Address and the count used this month.
 */
package com.auto.fabestcare.bean;

public class BooleanCanShop {

	public int code;
	public String msg;

	public Address address;
	public int times;// 购买次服务包当月已使用次数

	public String ret_msg;

}
