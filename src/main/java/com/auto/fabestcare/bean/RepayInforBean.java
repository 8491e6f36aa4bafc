package com.auto.fabestcare.bean;

/**
 * 最新还款 车贷订单 和 买卖订单
 */
public class RepayInforBean {
	public String id;//订单id
	/**
	 * status decides which kind of order id and ordersn refer to.
	 */
	public String status;//订单了类型 1为买卖的 ；2为车贷
	public String name;
	public String ordersn;//订单编号
	public String money;//订单金额
	public String time;//还款时间
	public String day;//还款时间  日
	public String month;//还款时间  月

}
