/*
 * Field holder for one agreement or order record. Every field is a public String that starts as
 * null, so amounts such as price, add_price, appoint_money and nums come as text and must be
 * parsed before any arithmetic.
 */
package com.auto.fabestcare.bean;

public class AgreementBean {

	public String order_id;
	public String order_sn;//订单号
	public String is_extra;
	public String id;
	public String price;
	public String market;
	public String appoint_money;//发布方预约金
	public String add_price;
	public String brand_str;
	public String series_str;
	public String sell_str;
	public String buy_str;
	public String type_str;
	public String release_id;
	public String buy_staff_id;
	public String release_pay;
	public String order_pay;
	public String nums;
	public String sell_staff_id;
	public String order_type;
	public String order_status;
	public String order_note;
	public String rel_note;
	public String price_type;
	public String colour;
	public String inner_colour;
	public String extra_price;
	public String extra_notes;
	public String get_car_time;
	public String addr_str;
	public String agm_price;

}
