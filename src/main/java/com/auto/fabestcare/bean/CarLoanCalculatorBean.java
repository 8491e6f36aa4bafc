package com.auto.fabestcare.bean;

import java.util.List;

/**
 * rates and carTypes are Integer lists, while firstRates and assureRates are Double lists.
 */
public class CarLoanCalculatorBean {

	public List<Integer> rates;// 月息点
	public List<Integer> carTypes;// 车型状态
	public List<Double> firstRates;// 首付
	public List<Double> assureRates;// 保证金成数（成数）
	public String calType; // 随借随还，一次性还本付息
	public String name;// 贷款公司名称

}
