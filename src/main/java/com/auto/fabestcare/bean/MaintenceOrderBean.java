/*
 * Order record whose strings default to empty, except sign, which stays null. price starts at 0.
 */
package com.auto.fabestcare.bean;

public class MaintenceOrderBean {
	public String order_sn = "";
	public String user_id = "";
	public String order_id = "";
	public String nickname = "";
	public String sname = "";
	public long price;
	public String username = "";
	public String sign;
	public boolean zhuche_flag = false;
}
