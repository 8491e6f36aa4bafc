package com.auto.fabestcare.activities.loan.bean;

public class CarBean {
	public String id;
	public double principal;// "贷款金额"，
	public String vin;// "车架号",
	public String brand;// "品牌",
	public String series;// "车系",
	public String types;// "车型",
	public String colour;// "外观颜色",
	public String inner_colour;// "内饰颜色"
	//车辆服务费
	public double service_charge;
	public boolean isCheck = false;
}
