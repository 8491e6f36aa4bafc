/*
 * Serializable details of a buy offer. Most fields are Strings taken as received; imgs starts as
 * an empty list, and is_sell and time_status are ints that default to 0.
 */
package com.auto.fabestcare.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BuyNormalOfferDetatlisBean implements Serializable {

	public String expiry_date;
	public List<String> imgs = new ArrayList<String>();
	public String face_url;
	public String b_name;
	public String notes;
	public String final_price;
	public String price_type;
	public String ctime;
	public String shopname;
	public String id;
	public String address;
	public String addr_str;
	public String registration;
	public String market;
	public String price;
	public String add_price;
	public String is_yewu;
	public String user_name;
	public String order_sn;
	public String car_district;
	public int is_sell;
	public int time_status;
	public String is_deposit;
	public String buy_id;
	public String staff_name;
	public String staff_tel;
	public String over_time;

}
