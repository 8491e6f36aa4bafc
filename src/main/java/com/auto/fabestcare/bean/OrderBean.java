/*
 * Order summary of ten strings, each starting empty so an unset field reads as "" rather than
 * null.
 */
package com.auto.fabestcare.bean;

public class OrderBean {
	public String id = "";
	public String order_sn = "";
	public String order_status = "";
	public String create_time = "";
	public String money_paid = "";
	public String pay_status = "";
	public String d_status = "";
	public String name = "";
	public String goods_amount = "";
	public String bonus_id = "";
}
