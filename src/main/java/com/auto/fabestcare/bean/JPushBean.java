/*
 * Six public string fields, all null until assigned, with no behavior.
 */
package com.auto.fabestcare.bean;

public class JPushBean {
	public String baojia_id;//非订单
	public String name;
	public String type;
	public String url;
	public String sell_type;
	public String order_id;
}
