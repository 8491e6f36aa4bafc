/*
 * Serializable merchant record whose instances order by distance. Scores are ints, lng and wng are
 * strings, and is_tj and code start as false and 0.
 */
package com.auto.fabestcare.bean;

import java.io.Serializable;

public class MerchantNewBean implements Comparable<MerchantNewBean>,Serializable {
	 public String id;/** 商户id */
	 public String company_name;
	 public String logo;/** 商户logo */
	 public String address;/** 地址 */
	 public String lng;/** 经度 */
	 public String wng;/** 纬度 */
	 public String tel;/** 电话 */
	 public String floor_area ;/** 面积 */
	 public String workers ;/** 员工数量 */
	 public String location_count;
	 public String service ;/** 服务范围 */
	 public String surroundings ;/** 周边情况 */
	 public String description ;/** 公司介绍 */
	 public String name;
	 public int average ;/** 平均分数 */
	 public int trust;/** 信用分数 */
	 public int professional ;/** 专业分数 */
	 public int serviceatt ;/** 服务态度 */
	 public int values ;/** 价值精神 */
	 public String brand_str;// *留*品牌资质
	 public String type_str;// *留*保养方式
	 public String aptitude_str;// *留*车辆资质
	 public double distance;//* 距离 */
	 public boolean is_tj = false;
	 public int code = 0;
	/**
	 * Leaves out name, is_tj and code.
	 */
	@Override
	public String toString() {
		return "MerchantNewBean [id=" + id + ", company_name=" + company_name
				+ ", logo=" + logo + ", address=" + address + ", lng=" + lng
				+ ", wng=" + wng + ", tel=" + tel + ", floor_area="
				+ floor_area + ", workers=" + workers + ", location_count="
				+ location_count + ", service=" + service + ", surroundings="
				+ surroundings + ", description=" + description + ", average="
				+ average + ", trust=" + trust + ", professional="
				+ professional + ", serviceatt=" + serviceatt + ", values="
				+ values + ", brand_str=" + brand_str + ", type_str="
				+ type_str + ", aptitude_str=" + aptitude_str + ", distance="
				+ distance + "]";
	}
	/**
	 * Orders by distance, smallest first: 2.5 against 1.0 returns 1, and equal distances return 0.
	 * A null argument, a smaller distance, or NaN on either side all fall through to -1. So when
	 * NaN is involved, each object reports itself as smaller than the other.
	 */
	@Override
	public int compareTo(MerchantNewBean another) {
		if(another!=null){
			if(distance>another.distance)return 1;
			if(distance==another.distance)return 0;
		}
		return -1;
	}
	

	
}
