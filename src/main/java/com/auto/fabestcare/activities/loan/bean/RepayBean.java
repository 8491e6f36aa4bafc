/*
 * Holds one repayment record: the amounts and fees as strings, the status code and text, the payee
 * account, the entrust letter value and the cars involved.
 */
package com.auto.fabestcare.activities.loan.bean;

import java.util.List;

public class RepayBean {

	public String sn;
	public String id;
	public String ctime;
	public String play_money_time;
	public String corpus;
	public String repayment_fee;
	public String service_fee;
	public String status_str;
	public String status;//未还款：REPAY_NONE 子订单No[0,1,2,3,4,5] 有子订单状态不为9的都算作未还款；
	//部分还款：REPAY_PART 子订单[1,2,3,4]=9 or 子订单[1,2,3,4]=多个情况
	//还款完成：REPAY_FINISH子订单No[0,1,2,3,4,5]状态=9
	public String account_name;
	public String account_bank;
	public String account_number;
    public String entrust_letter;
    public List<CarBean> cars;
}
