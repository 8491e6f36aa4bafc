/*
 * Holds one authorization form: applicant identity, bank account, shop address and image paths. It
 * is Serializable, so a whole instance can be written out, for example as an Intent extra.
 */
package com.auto.fabestcare.activities.loan.bean;

import java.io.Serializable;

public class CallCarAuthBean implements Serializable {
	public String user_type;
	public String user_name;
	public String name;// 	姓名则为所有者姓名，组织则为单位名称
	public String id_number;
	public String account_bank;
	public String account_name;// 法人名字
	public String account_number;
	/**
	 * The image path fields start as empty strings rather than null, so an image that was never
	 * set reads as empty.
	 */
	public String img_card = "";// 	营业执照或身份证正面路径
	public String card_positive = "";// 	身份证正面照
	public String card_negative = "";// 	身份证反面照
	public String job_prove = "";// 	工作证明
	public String proxy = "";// 	法人委托书
	public String type; // 	个体则为 natural_person， 组织则为 enterprise
	public String shop_name;
	public String province;
	public String city;
	public String district;
	public String addr_str;
	public String codes;
	public String remark;
}
