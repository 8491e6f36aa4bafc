package com.auto.fabestcare.activities.circle.bean;

import java.util.ArrayList;
import java.util.List;

public class QRDBean {

	public String timeTag;// 上门时间
	public String addr_str;// 地址
	public String dbTag;// 担保
	public String carinfo;// 车辆信息
	public String sn;// 销售单编号
	public String colour;// 外观
	public String inner_colour;// 内饰
	public String out_storage;// 出库时间
	public String car_addr_str;// 出库地点
	public String car_status;// 车辆状态 新车/换证
	public String hgzTag;// 合格证
	public String fpTag;//发票
	public String overplus_price;//尾款
	public String price;// 合同价
	public String appoint_money;// 订金
	public String discount_price;// 优惠减免
	public String final_price;// 购车款
	/**
	 * The three rb tags all start as "1" and keep that value until set.
	 */
	public String rb_one_tag = "1";// 车龄
	public String rb_two_tag = "1";// 行驶里程
	public String rb_three_tag = "1";// 外观
	public String account_num;// 银行账号
	public String account_name;// 开户名称
	public String account_bank;// 开户银行
	public String invoice_money;// 可开票金额
	public String note;// 备注
	/**
	 * Starts as an empty list, so callers can add images without a null check.
	 */
	public List<String> imgs=new ArrayList<String>();;// 图片
}
