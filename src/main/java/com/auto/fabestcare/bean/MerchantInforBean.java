package com.auto.fabestcare.bean;

/**
 * Every value, ratings and counts included, is a String. MerchantNewBean holds the same ratings as
 * int.
 */
public class MerchantInforBean {
	public String id;
	public String user_id;// 所属人ID
	public String company_name;// 商家名称
	public String logo;
	public String address;// 商家地址
	public String tel;// 客服电话
	public String floor_area;// 商家面积
	public String location_count;// 车位数量
	public String values;// 营业时间
	public String surroundings;// 周边配套
	public String description;// 店面介绍
	public String time;// 发布时间
	public String service;// 服务工区域
	public String images;// 店面图片
	public String average;// 平均评分
	public String workers;// 员工数量
	public String equipment;// 公司装备
	public String total_sales;// 历史总销量
	public String trust;// 信誉评分
	public String professional;// 专业评分
	public String serviceatt;// 服务态度
	public String aptitude;// 资质
	public String name;
}
