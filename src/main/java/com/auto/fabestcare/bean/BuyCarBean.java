package com.auto.fabestcare.bean;

/**
 * type_status is an int, while apply_status holds "0", "1" or "-1" as text.
 */
public class BuyCarBean {

	public String name;
	public String phone;
	public String order_status;
	public String order_sn;
	public String order_id;
	public String order_creatTime;
	/**
	 * 用户申请类型 0专员 1买车无忧 2展示 3极速结款
	 */
	public int type_status;
	/**
	 * 审核状态0未审核 1通过 -1拒绝
	 */
	public String apply_status;

}
