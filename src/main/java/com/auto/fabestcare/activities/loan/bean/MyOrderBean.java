/*
 * Holds one order: its id and serial, creation time, status text, delivery state, location strings
 * and the cars it covers.
 */
package com.auto.fabestcare.activities.loan.bean;

import java.util.List;

public class MyOrderBean {
	public String id;
	public String sn;
	public String ctime;
	public String status_str;
	public String logistics_clerk;//-1未分配配送：订单车辆均未被物流专员配送时。1已订配送：部分或所有订单车辆未到网点时，至少有一辆配送车处于物流中。2已运达：所有订单车辆均已到达网点。
    public List<String> locations;
	public List<CarBean> cars;
}
