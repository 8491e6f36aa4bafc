package com.auto.fabestcare.bean;

import java.io.Serializable;

/**
 * 出售订单--成功
 */
public class SellOrderConfirmatioInforBean implements Serializable{
	/**
	 * Serializable, and every field is a string, so amounts and statuses keep the text they were
	 * received as.
	 */
	public String id;//id
	public String ctime;//提交时间
	public String nums;//车找数量
	public String notes;//备注
	public String tel;//联系电话
	public String user_name;//联系人
	public String pay_status;//付款状态0未支付 1未核安 2已支付
	public String address;//服务地点
	public String appoint_money;//预约金
	public String shopname;//商家名称
	public String face_url;//商家头像
	public String sell_id;//卖车ID
	public String sell_type;//出售类型
	public String order_sn;//订单号
	public String dg_addr_str;//到店取车地址
	public String get_car_time;//到店取车时间
	public String name;//姓名
}
